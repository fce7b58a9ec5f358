/*
 * Drives album loading on the activity's message queue through four message codes. 335 shows a
 * waiting dialog that keys cannot close, blocks saving and starts ImportFilesTask, which replies
 * with 334. 334 reloads the album with that dialog and re-enables saving. 333 binds the time
 * adapters and closes the dialog, either at once or through a delayed 336.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.um.widget.WaitingDialog;
import com.um.youpai.R;
import com.um.youpai.common.YearGroupAdapter;

class AlbumHandler extends Handler {
    final MokaAlbumActivity activity;

    AlbumHandler(MokaAlbumActivity act) {
        super();
        this.activity = act;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 333:
                // arg1 sets the delay before the dialog closes: 100 ms per unit, capped at 2000
                // ms. So 5 gives 500 ms, 30 gives 2000 ms, and 0 cancels the dialog at once.
                int count = msg.arg1;
                activity.timeAdapter.setItemClickListener(activity);
                ((YearGroupAdapter) activity.sideTimeList.getAdapter()).setItems(activity.sectionTitles);
                activity.timeFlowView.setAdapter(activity.timeAdapter);
                activity.timeFlowView.setVisibility(View.VISIBLE);
                if (count != 0) {
                    Message onFinish = Message.obtain(activity.uiHandler, 336, msg.obj);
                    activity.uiHandler.sendMessageDelayed(onFinish, Math.min(count * 100, 2000));
                    return;
                }
                ((Dialog) msg.obj).cancel();
                return;
            case 334:
                activity.loadAlbum((Dialog) msg.obj);
                activity.suppressSave = false;
                return;
            case 335:
                Dialog waitingDialog = new WaitingDialog(activity, activity.getResources().getString(R.string.mokaalbum_import_waitting));
                waitingDialog.show();
                activity.suppressSave = true;
                waitingDialog.setCanceledOnTouchOutside(false);
                waitingDialog.setOnKeyListener(new BlockingKeyListener(this));
                // A running import is cancelled before a new one starts. A cancelled AsyncTask
                // skips onPostExecute, so the old task sends no 334.
                if (activity.loadTask != null) {
                    activity.loadTask.cancel(true);
                    activity.loadTask = null;
                }
                activity.loadTask = new ImportFilesTask(activity);
                activity.loadTask.execute(msg.obj, activity.uiHandler, Integer.valueOf(334), waitingDialog);
                return;
            case 336:
                ((Dialog) msg.obj).cancel();
                return;
            default:
                return;
        }
    }
}
