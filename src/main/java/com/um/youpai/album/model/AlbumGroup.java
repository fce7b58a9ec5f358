/*
 * Serializable holder for one album group: its names, folder and cover paths, timestamp, sort
 * order and an untyped photo list.
 */
package com.um.youpai.album.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumGroup implements Serializable {
    public String name;
    public String label;
    public String folderPath;
    public String coverPath;
    public long timestamp;
    public int order;
    public ArrayList photos = new ArrayList();
}
