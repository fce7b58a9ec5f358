/*
 * Orders album groups by their order field, highest first, and equal orders compare as 0; an
 * argument that is not an AlbumGroup throws ClassCastException.
 */
package com.um.youpai.album.model;

import java.util.Comparator;

public class AlbumGroupComparator implements Comparator {

    public int compareOrder(AlbumGroup group1, AlbumGroup group2) {
        return (group1.order > group2.order) ? -1 :
                (group1.order < group2.order) ? 1 : 0;
    }

    public int compare(Object obj1, Object obj2) {
        return compareOrder((AlbumGroup) obj1, (AlbumGroup) obj2);
    }

}
