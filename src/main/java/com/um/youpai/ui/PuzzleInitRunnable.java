/*
 * Runnable that calls PuzzleActivity.loadTemplateResources on whichever thread runs it.
 */
package com.um.youpai.ui;

class PuzzleInitRunnable implements Runnable {
	
	final PuzzleActivity activity;
	
	PuzzleInitRunnable(PuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadTemplateResources();
	}

}
