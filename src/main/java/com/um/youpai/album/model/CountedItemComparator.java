/*
 * Orders NotificationItem entries by descending id: comparing ids 7 and 3 returns 3 - 7 = -4, so 7
 * sorts first.
 */
package com.um.youpai.album.model;

import java.util.Comparator;

public class CountedItemComparator implements Comparator {

    public int compareCount(NotificationItem entry1, NotificationItem entry2) {
        return entry2.id - entry1.id;
    }

    public int compare(Object obj1, Object obj2) {
        return compareCount((NotificationItem)obj1, (NotificationItem)obj2);
    }

}
