/*
 * Reacts to the edit engine's message 0: it shows the engine's latest frame and, on a commit,
 * saves it as a temporary PNG and returns its path. Commit and cancel both close the screen.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.um.photoengine.FrameSource;
import com.um.photoengine.OpType;
import com.um.youpai.App;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.StorageUtil;

class EditMessageHandler extends Handler {

    final EditActivity activity;

    EditMessageHandler(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                FrameSource frame = activity.engineSession.createFrameSource();
                activity.bitmap = frame.getBitmap();
                // With a null frame bitmap nothing is shown, and neither commit nor cancel
                // finishes the screen.
                if (activity.bitmap != null) {
                    activity.imageView.setImageBitmapResetBase(activity.bitmap, true);
                    if (OpType.eTypeCommit.getValue() == msg.arg1) {
                        // The file goes to App.appDir as "<position>.tmp", e.g. position 2 gives
                        // appDir/2.tmp; RESULT_OK is set only when free space is positive and the
                        // save succeeds, but the screen finishes either way.
                        if (StorageUtil.getAvailableSpace() > 0 && BitmapUtil.saveBitmap(App.appDir, String
                                .valueOf(activity.position) + ".tmp", activity.bitmap,
                                null, Bitmap.CompressFormat.PNG)) {
                            // The edited image becomes the new shared cachedBitmap as a mutable
                            // ARGB_8888 copy, and the activity's field takes the old cached
                            // bitmap.
                            Bitmap bitmap = App.cachedBitmap;
                            App.cachedBitmap = activity.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            activity.bitmap = bitmap;
                            Intent intent = new Intent();
                            intent.putExtra("CHOICE_MODE", App.appDir + "/" + activity.position + ".tmp");
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                        activity.finish();
                    } else if (OpType.eTypeCancel.getValue() == msg.arg1) {
                        activity.finish();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
}
