/*
 * Presents the two SharedPreferences editors of a PreferenceStore as one editor. Each put goes to
 * the primary or the secondary editor according to PreferenceStore.isPrimaryKey, while clear and
 * remove act on both. commit writes both, so callers never choose the file a key lives in.
 */
package com.um.youpai.common;

import android.content.SharedPreferences;

import java.util.Set;

class EditorWrapper implements SharedPreferences.Editor {
    final PreferenceStore owner;
    private SharedPreferences.Editor primaryEditor;
    private SharedPreferences.Editor secondaryEditor;

    EditorWrapper(PreferenceStore preferenceStore) {
        this.owner = preferenceStore;
        // Both editors are opened once here, and every edit made through this wrapper builds up in
        // them until commit.
        this.primaryEditor = preferenceStore.primaryPreferences.edit();
        this.secondaryEditor = preferenceStore.secondaryPreferences.edit();
    }

    @Override // android.content.SharedPreferences.Editor
    public SharedPreferences.Editor clear() {
        this.primaryEditor.clear();
        this.secondaryEditor.clear();
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public boolean commit() {
        // Both commits run even if the first fails, and the result is true only when both succeed.
        boolean commit = this.primaryEditor.commit();
        boolean commit2 = this.secondaryEditor.commit();
        return commit && commit2;
    }

    @Override // android.content.SharedPreferences.Editor
    public SharedPreferences.Editor putBoolean(String str, boolean z) {
        // Routes by key, e.g. a key that isPrimaryKey accepts lands only in the primary editor;
        // the other put methods route the same way.
        if (PreferenceStore.isPrimaryKey(str))
        {
            this.primaryEditor.putBoolean(str, z);
        } else {
            this.secondaryEditor.putBoolean(str, z);
        }
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public SharedPreferences.Editor putFloat(String str, float f) {
        if (PreferenceStore.isPrimaryKey(str))
        {
            this.primaryEditor.putFloat(str, f);
        } else {
            this.secondaryEditor.putFloat(str, f);
        }
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public SharedPreferences.Editor putInt(String str, int i) {
        if (PreferenceStore.isPrimaryKey(str))
        {
            this.primaryEditor.putInt(str, i);
        } else {
            this.secondaryEditor.putInt(str, i);
        }
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public SharedPreferences.Editor putLong(String str, long j) {
        if (PreferenceStore.isPrimaryKey(str))
        {
            this.primaryEditor.putLong(str, j);
        } else {
            this.secondaryEditor.putLong(str, j);
        }
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public SharedPreferences.Editor putString(String str, String str2) {
        if (PreferenceStore.isPrimaryKey(str))
        {
            this.primaryEditor.putString(str, str2);
        } else {
            this.secondaryEditor.putString(str, str2);
        }
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public SharedPreferences.Editor putStringSet(String str, Set<String> set) {
        // String sets are not routed; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override // android.content.SharedPreferences.Editor
    public SharedPreferences.Editor remove(String str) {
        // The key is removed from both editors, since the caller need not know which one holds it.
        this.primaryEditor.remove(str);
        this.secondaryEditor.remove(str);
        return this;
    }

    @Override // android.content.SharedPreferences.Editor
    public void apply() {
    }
}
