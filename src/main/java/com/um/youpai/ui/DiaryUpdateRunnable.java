/*
 * Applies one diary change from a MessageCenter bundle to the activity's item list on the UI
 * thread, then refreshes the adapter. KEY_TYPE picks the change: 1 inserts, 2 replaces by creation
 * time, 3 reloads the thumbnail from the database, and 4 removes. A bundle without KEY_TYPE is
 * handled as 3. Types 3 and 4 find the list entry whose rank equals KEY_TID.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.mgr.MessageCenter;

import java.util.Iterator;

class DiaryUpdateRunnable implements Runnable
{
    final DiaryUpdateObserver owner;
    
    private final Bundle bundle;
    
    DiaryUpdateRunnable(DiaryUpdateObserver owner, Bundle bundle)
    {
        super();
        this.owner = owner;
        this.bundle = bundle;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        int type = bundle.getInt(MessageCenter.KEY_TYPE, 3);
        if (type == 1)
        {
            // new entry goes to the top
            PhotoInfo t = (PhotoInfo)bundle.getSerializable(MessageCenter.KEY_BEAN);
            owner.activity.items.add(0, t);
            owner.activity.adapter.notifyDataSetChanged();
        }
        else if (type == 2)
        {
            // replace the entry with the same creation time
            int createTime = bundle.getInt(MessageCenter.KEY_CREATE_TIME, 0);
            PhotoInfo t = (PhotoInfo)bundle.getSerializable(MessageCenter.KEY_BEAN);
            if (t != null)
            {
                int size = owner.activity.items.size();
                for (int i = 0; i < size; i++)
                {
                    // dateAdded is a Long narrowed to int before the compare, so it matches only
                    // when both sides hold the same 32-bit value. Only the first match is
                    // replaced.
                    int cTime = ((Long)((PhotoInfo)owner.activity.items.get(i)).dateAdded).intValue();
                    if (cTime == createTime)
                    {
                        owner.activity.items.set(i, t);
                        owner.activity.adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        else if (type == 3)
        {
            // reload the entry from the database and take its thumbPath
            int mid = bundle.getInt(MessageCenter.KEY_TID, 0);
            PhotoInfo t = owner.activity.dbHelper.queryById("t_p_voice", mid);
            Iterator iterator = owner.activity.items.iterator();
            PhotoInfo item;
            // Walks the list until an item's rank equals mid. If the list runs out first, the
            // method returns without touching the adapter.
            do
            {
                if (!iterator.hasNext())
                {
                    return;
                }
                item = (PhotoInfo)iterator.next();
            } while (item.rank != mid);
            
            // Only thumbPath is copied from the database row; the rest of the list item stays as
            // it was.
            item.thumbPath = t.thumbPath;
            owner.activity.adapter.notifyDataSetChanged();
        }
        else if (type == 4)
        {
            // remove the entry; an empty list gets the header item back
            int ridToRemove = bundle.getInt(MessageCenter.KEY_TID, 0);
            Iterator iterator = owner.activity.items.iterator();
            PhotoInfo item;
            do
            {
                if (!iterator.hasNext())
                {
                    return;
                }
                item = (PhotoInfo)iterator.next();
            } while (item.rank != ridToRemove);
            // remove(Object) drops the first entry equal to the matched item.
            owner.activity.items.remove(item);
            
            if (owner.activity.items.size() == 0)
            {
                // Putting the header back means the list still has one row after the last diary is
                // removed.
                if (!owner.activity.items.contains(owner.activity.headerItem))
                {
                    owner.activity.items.add(owner.activity.headerItem);
                }
            }
            owner.activity.adapter.notifyDataSetChanged();
        }
    }
}
