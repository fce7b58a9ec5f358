/*
 * On completion, releases the player and clears the owning PlayerTask's playing flag, which ends
 * that task's polling loop.
 */
package com.um.youpai.mgr;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayerTask owner;

	PlayerCompletionListener(PlayerTask playerTask) {
		owner = playerTask;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (player != null) {
			player.release();
		}
		owner.playing = false;
	}

}
