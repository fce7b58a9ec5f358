/*
 * Plain holder for a media item's title, path, size and thumbnail path.
 */
package com.um.youpai.mgr;

public class MediaInfo {

    public String title;
    public String path;
    public Long size;
    public String thumbnailPath;

}
