/*
 * Opens TPhotoOtherUI for the current timeline, passing timeline.settings as the "extra" intent
 * extra.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

class PhotoOpenClickListener implements View.OnClickListener {

	final TDetailUI ui;

	PhotoOpenClickListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onClick(View view) {
        Intent intent = new Intent(ui.getApplicationContext(), TPhotoOtherUI.class);
        intent.putExtra("extra", ui.timeline.settings);
        ui.startActivity(intent);
	}
}
