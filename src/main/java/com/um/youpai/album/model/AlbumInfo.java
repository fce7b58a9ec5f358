/*
 * Serializable album record: a title that starts as a non-null string, a type, modified and
 * created times, a list of integer folders and its PhotoInfo items.
 */
package com.um.youpai.album.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumInfo implements Serializable {
    public String title = "";
    public int type;
    public long modifiedTime;
    public long createdTime;
    public ArrayList<Integer> folders = new ArrayList<Integer>();
    public ArrayList<PhotoInfo> items = new ArrayList<PhotoInfo>();

}
