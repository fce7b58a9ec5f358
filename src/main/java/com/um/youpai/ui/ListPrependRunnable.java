package com.um.youpai.ui;

import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Puts a loaded page in front of the current items.
 */
class ListPrependRunnable implements Runnable
{
    final ListAppendCallback owner;

    private final ArrayList list;
    
    ListPrependRunnable(ListAppendCallback listappendcallback, ArrayList list2)
    {
        super();
        owner = listappendcallback;
        list = list2;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // Drops leading entries whose rank is 2147483646 and that containsItem finds.
        // The scan stops at the first entry that fails either test.
        Iterator it = owner.activity.items.iterator();
        while (it.hasNext())
        {
            PhotoInfo t2 = (PhotoInfo)it.next();
            if (t2.rank == 2147483646 && owner.activity.containsItem(t2.dateAdded, owner.activity.items))
            {
                it.remove();
            }
            else
            {
                break;
            }
            
        }
        // The new entries go to index 0 in the order received, and items is not re-sorted.
        owner.activity.items.addAll(0, list);
        
        owner.activity.adapter.notifyDataSetChanged();
    }
}
