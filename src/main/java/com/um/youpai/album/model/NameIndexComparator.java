/*
 * Orders NameIndexEntry objects by the natural String order of sortKey; if either entry's sortKey
 * is null, compare throws NullPointerException.
 */
package com.um.youpai.album.model;

import java.util.Comparator;

public class NameIndexComparator implements Comparator {

    public int compareSortKey(NameIndexEntry entry1, NameIndexEntry entry2) {
        return entry1.sortKey.compareTo(entry2.sortKey);
    }

    public int compare(Object obj1, Object obj2) {
        return compareSortKey((NameIndexEntry) obj1, (NameIndexEntry) obj2);
    }

}
