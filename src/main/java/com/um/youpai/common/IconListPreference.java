/*
 * List preference whose entries each carry an icon resource id, read from a typed array named by
 * the first IconListPreference attribute. The icon ids stay parallel to the entry values, so
 * filtering removes both in step. getLock hands out a private monitor object for callers to
 * synchronize on.
 */
package com.um.youpai.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.um.youpai.Styleables;

import java.util.List;

public class IconListPreference extends PreferenceElement {
    private int iconIds[];
    private final Object lock = new Object();

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleables.IconListPreference, 0, 0);
        iconIds = loadIconIds(context.getResources(), a.getResourceId(0, 0));
        a.recycle();
    }

    /**
     * Returns null when no array is given (id 0); an element without a resource id becomes 0.
     */
    private int[] loadIconIds(Resources resources, int id) {
        if (id != 0) {
            TypedArray array = resources.obtainTypedArray(id);

            int len = array.length();
            int[] iconIds = new int[len];

            for (int i = 0; i < len; i++) {
                iconIds[i] = array.getResourceId(i, 0);
            }

            array.recycle();
            return iconIds;
        }

        return null;
    }

    @Override
    public void filterEntries(List supported) {
        CharSequence[] values = getEntryValues();
        IntList iconIds = new IntList();

        // Keeps icon i only when value i is supported, so iconIds must be at least as long as the
        // values. With values a, b, c and supported [c, a], icons 0 and 2 are kept in their
        // original order before the superclass filters the entries the same way.
        for (int i = 0, len = values.length; i < len; ++i) {
            if (supported.indexOf(values[i].toString()) >= 0) {
                iconIds.add(this.iconIds[i]);
            }
        }
        this.iconIds = iconIds.toArray(new int[iconIds.size()]);

        super.filterEntries(supported);
    }

    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
    }

    public int[] getIconIds() {
        return iconIds;
    }

    /**
     * Held while the value is changed from a click.
     */
    public Object getLock() {
        return lock;
    }
}
