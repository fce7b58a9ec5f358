/*
 * Orders FriendItem entries by fid, larger fid first; equal fids compare as 0, so a stable sort
 * keeps their relative order.
 */
package com.um.youpai.album.model;

import java.util.Comparator;

public class MediaEntryDateComparator implements Comparator {

    public int compareDate(FriendItem entry1, FriendItem entry2) {
        return (entry1.fid > entry2.fid) ? -1 :
                (entry1.fid < entry2.fid) ? 1 : 0;
    }

    public int compare(Object obj1, Object obj2) {
        return compareDate((FriendItem)obj1, (FriendItem)obj2);
    }

}
