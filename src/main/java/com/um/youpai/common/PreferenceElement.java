/*
 * Preference holding one string value chosen from parallel arrays of display entries and entry
 * values; both come from PreferenceElement attributes and are never null. getValue reads the value
 * lazily from SharedPreferences under this element's key, falling back to the XML default.
 * setValue accepts only a string that matches an entry value, and writes it back synchronously
 * with commit.
 */
package com.um.youpai.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import com.um.youpai.Styleables;
import com.um.youpai.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class PreferenceElement extends CameraPreference {
    private final String key;
    private CharSequence entries[];
    private CharSequence entryValues[];
    private final String defaultValue;

    private String value;
    private boolean valueLoaded = false;

    public PreferenceElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleables.PreferenceElement, 0, 0);
        key = a.getString(0);

        // A missing key is only logged, so the element is still built and later reads and writes
        // pass a null key.
        if(key == null){
            try {
                throw new Exception();
            } catch(Exception e) {
                Log.e("PreferenceElement mKey", "Null!");
            }
        }
        defaultValue = a.getString(1);
        // Attribute 3 holds the display entries and attribute 2 the stored values, and the two
        // arrays must line up index by index.
        setEntries(a.getTextArray(3));
        setEntryValues(a.getTextArray(2));
        a.recycle();
    }

    /**
     * index must lie within entryValues, or the array access throws.
     */
    public void setValueIndex(int index) {
        setValue(entryValues[index].toString());
    }

    public void setValue(String value) {
        // Checks before changing anything, so a rejected value leaves both the field and storage
        // unchanged.
        if (findIndexOfValue(value) < 0) throw new IllegalArgumentException();
        this.value = value;
        persistValue(value);
    }

    /**
     * Keeps each entry whose value is in supported, in the original order: with values [off, on,
     * auto] and supported [auto, off], the result is [off, auto].
     */
    public void filterEntries(List supported) {
        ArrayList<CharSequence> entries = new ArrayList<CharSequence>();
        ArrayList<CharSequence> entryValues = new ArrayList<CharSequence>();

        for (int i = 0, len = this.entryValues.length; i < len; ++i) {
            if (supported.indexOf(this.entryValues[i].toString()) >= 0) {
                entries.add(this.entries[i]);
                entryValues.add(this.entryValues[i]);
            }
        }

        this.entries =
                entries.toArray(new CharSequence[entries.size()]);
        this.entryValues =
                entryValues.toArray(new CharSequence[entries.size()]);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = (entries == null) ? new CharSequence[0] : entries;
    }

    /**
     * Returns the first index that BitmapUtil.isSameValue matches, or -1 for a null value or no
     * match.
     */
    public int findIndexOfValue(String value) {
        if (value == null) return -1;
        for (int i = 0, len = entryValues.length; i < len; i++) {
            if(BitmapUtil.isSameValue(entryValues[i].toString(), value))
            return i;
        }
        return -1;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = (entryValues == null) ? new CharSequence[0] : entryValues;
    }

    public String getKey() {
        return key;
    }

    /**
     * commit writes synchronously, and its boolean result is not used.
     */
    protected void persistValue(String newValue){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, newValue);
        editor.commit();
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    /**
     * Reads storage only on the first call; later calls return the cached field, which setValue
     * also updates.
     */
    public String getValue() {
        if (!valueLoaded) {
            value = getPreferences().getString(key, defaultValue);
            valueLoaded = true;
        }
        return value;
    }
}
