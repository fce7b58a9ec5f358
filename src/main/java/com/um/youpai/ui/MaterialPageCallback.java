/*
 * Handles the server's grouped material types and writes each type's text into the matching tab
 * counter. Type 101 goes to the border counter, 103 to the accessory counter and 201 to the puzzle
 * counter; any other type is skipped.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

/**
 * Per-type material counts from the server, shown on the three tabs.
 */
class MaterialPageCallback implements ResultCallback {
	final MaterialDownActivity activity;

	MaterialPageCallback(MaterialDownActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		// On failure the tab counters keep their previous text.
		if (result.getInt("result_code") != 0)
			return false;
		final ArrayList groups = (ArrayList) result.getSerializable("result_obj");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0; i < groups.size(); i++) {
					ArrayList types = ((AlbumGroup) groups.get(i)).items;
					for (int j = 0; j < types.size(); j++) {
						MaterialFilter type = (MaterialFilter) types.get(j);
						if (type.type == 101)
							activity.borderCountText.setText(String.valueOf(type.text));
						else if (type.type == 103)
							activity.acceCountText.setText(String.valueOf(type.text));
						else if (type.type == 201)
							activity.puzzleCountText.setText(String.valueOf(type.text));
					}
				}
			}
		});
		return false;
	}
}
