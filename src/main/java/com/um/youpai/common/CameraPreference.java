/*
 * Base for preferences declared in layout XML: the constructor reads a key from the first
 * CameraPreference styleable attribute, and getPreferences fetches the SharedPreferences from
 * PreferenceStore on first use and caches it for every later call.
 */
package com.um.youpai.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.um.youpai.Styleables;

public abstract class CameraPreference {
    private final String key;
    private final Context context;
    private SharedPreferences prefs;

    public CameraPreference(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray a =context.obtainStyledAttributes(attrs,
                Styleables.CameraPreference, 0, 0);
        key = a.getString(0);
        a.recycle();
    }

    public SharedPreferences getPreferences() {
        if (prefs == null) {
            prefs = PreferenceStore.getPreferences(context);
        }
        return prefs;
    }
}
