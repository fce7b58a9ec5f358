/*
 * Rejects names that contain an apostrophe or a pipe, and names that start with a dot, such as
 * ".nomedia". The directory argument is not consulted.
 */
package com.um.youpai.ui;

import java.io.File;
import java.io.FilenameFilter;

class HiddenFileFilter implements FilenameFilter {
    final MokaAlbumActivity activity;

    HiddenFileFilter(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // java.io.FilenameFilter
    public boolean accept(File dir, String filename) {
        return (filename.contains("'") || filename.contains("|") || filename.startsWith(".")) ? false : true;
    }
}
