/*
 * Opens TDetailUI for one timeline item, starting it for a result with request code 1000 and the
 * origin extra set to 3.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.PhotoInfo;

class OpenDetailClickListener2 implements View.OnClickListener {
    final TPhotoTimelineAdapter adapter;
    private final PhotoInfo item;

    OpenDetailClickListener2(TPhotoTimelineAdapter tphototimelineadapter, PhotoInfo photoinfo) {
        super();
        adapter = tphototimelineadapter;

        item = photoinfo;
    }

    @Override
    public void onClick(View view) {
        // The owner's current settings are set on the item before it goes into the intent, so the
        // detail screen receives them together with the item.
        item.settings = adapter.photoUi.userInfo;

        Intent intent = new Intent(adapter.photoUi.getApplicationContext(), TDetailUI.class);

        intent.putExtra("extra_from", 3);
        intent.putExtra("extra_data", item);
        adapter.photoUi.startActivityForResult(intent, 1000);
    }
}
