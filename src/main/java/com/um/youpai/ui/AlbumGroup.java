/*
 * Serializable group holding an id, an item list that the constructor creates empty, and a title
 * that defaults to "".
 */
package com.um.youpai.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumGroup implements Serializable {
    public int id;
    public ArrayList items;
    public String title = "";

    public AlbumGroup() {
        ArrayList items = new ArrayList();
        this.items = items;
    }
}
