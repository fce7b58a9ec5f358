package com.um.youpai;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/** Test helper: a content provider whose subclasses answer the queries; it keeps nothing that is written to it. */
public abstract class StandInProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
