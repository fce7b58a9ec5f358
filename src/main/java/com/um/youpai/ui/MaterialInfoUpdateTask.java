/*
 * Walks each AlbumGroup in the result and each MaterialFilter inside it, copying the filter's text
 * into the label for its type: 101 goes to borderCountText, 103 to acceCountText and 201 to
 * puzzleCountText. Other types are skipped, and a later filter of the same type overwrites an
 * earlier one.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class MaterialInfoUpdateTask implements Runnable {
	
	final MaterialInfoHandler handler;
	@SuppressWarnings("rawtypes")
	private final ArrayList list;
	
	@SuppressWarnings("rawtypes")
	MaterialInfoUpdateTask(MaterialInfoHandler handler, ArrayList list) {
		this.handler = handler;
		this.list = list;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < ((AlbumGroup) list.get(i)).items.size(); j++) {
			int type = ((MaterialFilter) ((AlbumGroup) list.get(i)).items.get(j)).type;
				if (type == 101) {
					handler.ui.borderCountText.setText(new StringBuilder()
							.append(((MaterialFilter) ((AlbumGroup) list.get(i)).items
									.get(j)).text).toString());
				} else if (type == 103) {
					handler.ui.acceCountText.setText(new StringBuilder()
							.append(((MaterialFilter) ((AlbumGroup) list.get(i)).items
									.get(j)).text).toString());
				} else if (type == 201) {
					handler.ui.puzzleCountText.setText(new StringBuilder()
							.append(((MaterialFilter) ((AlbumGroup) list.get(i)).items
									.get(j)).text).toString());
				}
			}
		}
	}
}
