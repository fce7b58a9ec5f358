/*
 * Serializable display settings; defaults are mode and zoom 0, two columns, blank sort strings and
 * a null wallpaper.
 */
package com.um.youpai.album.model;

import java.io.Serializable;

public class DisplaySettings implements Serializable {
    public int sortMode = 0;
    public int viewMode = 0;
    public int columns = 2;
    public int zoom = 0;
    public String sortName = "";
    public String sortOrder = "";
    public String wallpaper;

}
