/*
 * Serializable reference to an image: its label, uri and pixel width and height.
 */
package com.um.youpai.album.model;

import java.io.Serializable;

public class ImageRef implements Serializable {
    public String label;
    public String uri;
    public int width;
    public int height;
}
