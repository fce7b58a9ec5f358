/*
 * Sorts AlbumGroup, PhotoInfo and AlbumInfo lists with their comparators and expects descending
 * order of order, rank and type. Separately, it fills an IntList and expects every value back.
 */
package com.um.youpai.album.model;

import static org.junit.Assert.assertArrayEquals;

import com.um.youpai.common.IntList;
import com.um.youpai.request.EventComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ComparatorsTest {

    @Test
    public void groupsPhotosAndEventsSortLargestFirst() {
        List<AlbumGroup> groups = new ArrayList<AlbumGroup>();
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        List<AlbumInfo> events = new ArrayList<AlbumInfo>();
        // The duplicate 9 makes each comparator place equal keys side by side. Index i gets the
        // same value in all three lists.
        int[] values = {3, 9, 1, 9};
        for (int v : values) {
            AlbumGroup g = new AlbumGroup();
            g.order = v;
            groups.add(g);
            PhotoInfo p = new PhotoInfo();
            p.rank = v;
            photos.add(p);
            AlbumInfo e = new AlbumInfo();
            e.type = v;
            events.add(e);
        }
        Collections.sort(groups, new AlbumGroupComparator());
        Collections.sort(photos, new PhotoRankComparator());
        Collections.sort(events, new EventComparator());
        int[] want = {9, 9, 3, 1};
        for (int i = 0; i < want.length; i++) {
            // All three lists are checked at the same index together. Any one comparator out of
            // order fails that row.
            assertArrayEquals(new int[] {want[i], want[i], want[i]},
                    new int[] {groups.get(i).order, photos.get(i).rank, events.get(i).type});
        }
    }

    @Test
    public void intListKeepsEveryValueAcrossGrowth() {
        IntList list = new IntList();
        int[] want = new int[20];
        for (int i = 0; i < 20; i++) {
            list.add(i * 3);
            want[i] = i * 3;
        }
        // The test expects toArray(null) to return the 20 added values in add order, 0, 3, …, 57.
        assertArrayEquals(want, list.toArray(null));
    }
}
