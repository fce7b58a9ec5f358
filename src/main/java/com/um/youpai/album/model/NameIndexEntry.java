/*
 * Entry for an alphabetical name index, holding the sort key, pinyin, initial, display name and
 * position.
 */
package com.um.youpai.album.model;

import android.text.TextUtils;

import com.um.youpai.util.PinyinUtils;

public class NameIndexEntry {

    public String sortKey;
    public String pinyin;
    public String initial;
    public String displayName;
    public int index;

    /**
     * Null or empty names map to "#"; otherwise only the first character goes through
     * PinyinUtils.toPinyin, and the result is turned into a String.
     */
    public String toSortKey(String name) {
        if (TextUtils.isEmpty(name))
            return "#";
        else
            return (""+PinyinUtils.toPinyin(name.substring(0, 1)));
    }

}
