/*
 * Lower-cases each name before matching four image extensions, so "Photo.JPG" passes while
 * "photo.gif" fails; only the name is tested, never the file itself.
 */
package com.um.youpai.ui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts image files by their extension, ignoring case.
 */
class MediaFileFilter implements FilenameFilter {
    final MokaAlbumActivity activity;

    MediaFileFilter(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // java.io.FilenameFilter
    public boolean accept(File dir, String filename) {
        String name = filename.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp");
    }
}
