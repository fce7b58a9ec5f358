/*
 * Orders FriendItem entries by comefrom in ascending order, smaller value first, which is the
 * opposite direction to the fid ordering; equal values compare as 0.
 */
package com.um.youpai.album.model;

import java.util.Comparator;

public class MediaEntrySizeComparator implements Comparator {

    public int compareSize(FriendItem entry1, FriendItem entry2) {
        return (entry1.comefrom > entry2.comefrom) ? 1 :
                (entry1.comefrom < entry2.comefrom) ? -1 : 0;
    }

    public int compare(Object obj1, Object obj2) {
        return compareSize((FriendItem) obj1, (FriendItem) obj2);
    }

}
