/*
 * Replaces the activity's items with the first page on the UI thread and sorts them with
 * PhotoRankComparator. An empty page leaves only the header item, so the list still shows a row.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.PhotoRankComparator;

import java.util.ArrayList;
import java.util.Collections;

class ListFirstLoadRunnable implements Runnable
{
    final ListFirstLoadCallback owner;

    private final boolean hasItems;

    private final ArrayList list;

    ListFirstLoadRunnable(ListFirstLoadCallback owner, boolean hasItems, ArrayList list)
    {
        super();
        this.owner = owner;
        this.hasItems = hasItems;
        this.list = list;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        owner.activity.items.clear();
        if (!hasItems)
        {
            // Because items was cleared just above, this test never finds the header, so an empty
            // page always gets it.
            if (!owner.activity.items.contains(owner.activity.headerItem))
            {
                list.add(owner.activity.headerItem);
            }
        }
        if (list.size() > 0)
        {
            owner.activity.items.addAll(list);
            Collections.sort(owner.activity.items, new PhotoRankComparator());
            owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
