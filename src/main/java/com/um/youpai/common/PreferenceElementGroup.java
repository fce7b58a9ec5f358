/*
 * Ordered container of child preferences that may nest other groups. findPreference searches
 * depth-first in insertion order and returns the first element whose key equals the argument, or
 * null.
 */
package com.um.youpai.common;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public class PreferenceElementGroup extends CameraPreference {
    private ArrayList preferences = new ArrayList();

    public PreferenceElementGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children that are neither elements nor groups are skipped; a child element whose getKey() is
     * null throws NullPointerException, because equals is called on that key.
     */
    public PreferenceElement findPreference(String key) {
        for (Object o : preferences) {
            CameraPreference pref = (CameraPreference) o;
            if (pref instanceof PreferenceElement) {
                PreferenceElement ElementPreference = (PreferenceElement) pref;
                if (ElementPreference.getKey().equals(key)) {
                    return ElementPreference;
                }
            } else if (pref instanceof PreferenceElementGroup) {
                PreferenceElement ElementPreference =
                        ((PreferenceElementGroup) pref).findPreference(key);
                if (ElementPreference != null) return ElementPreference;
            }
        }
        return null;
    }

    public void removePreference(int index) {
        preferences.remove(index);
    }

    public void addPreference(CameraPreference preference) {
        preferences.add(preference);
    }

    public int getPreferenceCount() {
        return preferences.size();
    }

    public CameraPreference getPreference(int index) {
        return (CameraPreference) preferences.get(index);
    }
}
