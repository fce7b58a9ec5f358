package com.um.youpai.album.model;

import java.util.Comparator;

public class AlbumSortKeyComparator implements Comparator {

    /**
     * Sorts in descending order: the larger order goes first, and equal orders compare as 0.
     */
    public int compareSortKey(ResourceItem entry1, ResourceItem entry2) {
        return (entry1.order > entry2.order) ? -1 :
                (entry1.order < entry2.order) ? 1 : 0;
    }

    public int compare(Object obj1, Object obj2) {
        return compareSortKey((ResourceItem) obj1, (ResourceItem) obj2);
    }

}
