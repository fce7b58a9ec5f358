package com.um.youpai.album.model;

import java.util.Comparator;

public class AlbumSortKeyComparator implements Comparator {

    /**
     * Sorts in descending order: the larger sourceId (the newer material) goes first, and equal
     * ids compare as 0.
     */
    public int compareSortKey(ResourceItem entry1, ResourceItem entry2) {
        return (entry1.sourceId > entry2.sourceId) ? -1 :
                (entry1.sourceId < entry2.sourceId) ? 1 : 0;
    }

    public int compare(Object obj1, Object obj2) {
        return compareSortKey((ResourceItem) obj1, (ResourceItem) obj2);
    }

}
