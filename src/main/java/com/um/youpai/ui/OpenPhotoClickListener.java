/*
 * Opens TPhotoOtherUI from a DynamicAdapter row, passing an AlbumGroup's coverPath, folderPath and
 * label in the DisplaySettings fields wallpaper, sortName and sortOrder.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.DisplaySettings;

class OpenPhotoClickListener implements View.OnClickListener {
	private final AlbumGroup photo;
	final DynamicAdapter owner;

	OpenPhotoClickListener(final DynamicAdapter owner, final AlbumGroup photo) {
		this.owner = owner;
		this.photo = photo;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(this.owner.owner.getApplicationContext(), TPhotoOtherUI.class);

		// All three values come from the AlbumGroup captured when the listener was created.
		final DisplaySettings setting = new DisplaySettings();
		setting.wallpaper = this.photo.coverPath;
		setting.sortName = this.photo.folderPath;
		setting.sortOrder = this.photo.label;
		intent.putExtra("extra", setting);
		this.owner.owner.startActivity(intent);
	}
}
