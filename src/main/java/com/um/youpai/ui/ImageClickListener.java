/*
 * Opens TPhotoOtherUI for a timeline row, passing that row's item.settings under the extra key;
 * DynamicAdapter attaches one instance to both the row's avatar and its name.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.PhotoInfo;

class ImageClickListener implements View.OnClickListener {

    private final PhotoInfo item;
    final DynamicAdapter owner;

    ImageClickListener(final DynamicAdapter adapter, PhotoInfo photo) {
        this.owner = adapter;
        this.item = photo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.owner.getApplicationContext(),
                TPhotoOtherUI.class);
        intent.putExtra("extra", item.settings);
        this.owner.owner.startActivity(intent);
    }

}
