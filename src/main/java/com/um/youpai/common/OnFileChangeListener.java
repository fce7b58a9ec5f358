package com.um.youpai.common;

import android.view.View;

/**
 * Told when a photo cell is tapped. isVisibleToUser is true once the cell shows its photo, and
 * the view's tag is then its position; photoSelectStatus is 0 for a photo that loaded and 1 for
 * one that failed.
 */
public interface OnFileChangeListener {

	void onFileChange(View view, boolean isVisibleToUser, int photoSelectStatus);
}
