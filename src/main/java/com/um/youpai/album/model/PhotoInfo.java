package com.um.youpai.album.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so elements added to tags must be serializable too. settings starts non-null with
 * the DisplaySettings defaults.
 */
public class PhotoInfo implements Serializable {

    public int kind;
    public int quality;
    public int rotation;
    public int width;
    public int height;
    public int orientation;
    public double latitude;
    public double longitude;
    public long dateAdded;
    public int duration;
    public int rank;
    public String title;
    public String description;
    public String address;
    public String path;
    public String thumbPath;
    public String mimeType;
    // a photo of the local album (PhotoDao row): its id, date text, folder and file name
    public Long id;
    public String time;
    public String dirPath;
    public String fileName;
    public DisplaySettings settings = new DisplaySettings();
    public ArrayList tags = new ArrayList();

}
