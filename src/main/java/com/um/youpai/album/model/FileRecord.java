/*
 * Plain record of a file's hash, name, path, size, MIME type and kind.
 */
package com.um.youpai.album.model;

public class FileRecord {
    public String hash;
    public String name;
    public String path;
    public long size;
    public String mimeType;
    public int kind;
}
