/*
 * The delete dialog's left button sends a delete request for the photo selected in the gallery and
 * shows a wait dialog until DeleteResultCallback reports back.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.EventActionRequest;

import java.util.ArrayList;

/**
 * 删除照片
 */
class EventAlbumDialogListener implements CommonDialogListener {
	final EventAlbumListActivity activity;
	
	EventAlbumDialogListener(EventAlbumListActivity eventAlbumListActivity) {
		activity = eventAlbumListActivity;
	}
	
	@Override
	public void onDialogCreated(Bundle state) {
	}

	@Override
	public void onButtonClick(View button) {
		switch (button.getId()) {
        case R.id.common_dialog_button_left:
            activity.showDialog(activity.getString(R.string.waitting));
            // The index is read now and handed to the callback, so the result removes this photo
            // even if the selection moves meanwhile.
            int removeIndex = activity.photoFlow.getSelectedItemPosition();
            PhotoInfo removeInfo = activity.album.items.get(removeIndex);
            ArrayList<Integer> deleteIds = new ArrayList<Integer>();
            deleteIds.add(removeInfo.rank);
            // The request carries the user id, the album type, the full item list and a
            // one-element list with the chosen photo's rank.
            RequestManager.getInstance()
                    .enqueue(
                            new EventActionRequest(IdGenerator.nextId(), new DeleteResultCallback(this, removeIndex),
                                    activity.user.getUmId(), activity.album.type, activity.album.items, deleteIds));
            break;
        default:
            break;
    }
	}
}
