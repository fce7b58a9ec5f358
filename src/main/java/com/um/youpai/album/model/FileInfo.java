/*
 * Plain holder for a file's name, locations, orientation and MIME type.
 */
package com.um.youpai.album.model;

public class FileInfo {
    public String name;
    public String path;
    public String uri;
    public String thumbPath;
    public int orientation;
    public String mimeType;
}
