/*
 * Orders PhotoInfo items by rank, highest first; ranks 5 and 2 give -1, so 5 precedes 2, and equal
 * ranks give 0.
 */
package com.um.youpai.album.model;

import java.util.Comparator;

public class PhotoRankComparator implements Comparator {

    public int compareRank(PhotoInfo photo1, PhotoInfo photo2) {
        return (photo1.rank > photo2.rank) ? -1 :
                (photo1.rank < photo2.rank) ? 1 : 0;
    }

    public int compare(Object obj1, Object obj2) {
        return compareRank((PhotoInfo)obj1, (PhotoInfo)obj2);
    }

}
