/*
 * Merges a refreshed page into the activity's items on the UI thread without clearing them first,
 * then re-sorts the whole list with PhotoRankComparator.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.um.youpai.album.model.PhotoRankComparator;

class ListRefreshRunnable implements Runnable
{
    final ListRefreshCallback owner;

    private final boolean hasItems;

    private final ArrayList list;

    ListRefreshRunnable(ListRefreshCallback owner, boolean hasItems, ArrayList list)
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
        if (!hasItems)
        {
            // The header is added only when items does not already hold it, so repeated empty
            // refreshes add it once.
            if (!owner.activity.items.contains(owner.activity.headerItem))
            {
                list.add(owner.activity.headerItem);
            }
        }
        // A page that is still empty here changes nothing and skips the adapter refresh.
        if (list.size() > 0)
        {
            owner.activity.items.addAll(list);
            Collections.sort(owner.activity.items, new PhotoRankComparator());
            owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
