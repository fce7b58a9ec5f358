/*
 * Saves the framed picture chosen in FrameActivity as a PNG temp file in the app directory, named
 * after the activity's position, then hands the file path back to the caller and closes the
 * screen. For frames whose border type is BorderParser.otherType the image is rendered from the
 * border view; for other types the activity's existing bitmap is written. On a successful write,
 * the saved bitmap is swapped into App.cachedBitmap and the path is returned as the RESULT_OK
 * extra "CHOICE_MODE". Every branch ends by finishing the activity.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderParser;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

class FrameResultSaver implements Runnable {

    private final FrameActivity activity;

    FrameResultSaver(FrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When getFreeSpace() is not positive, nothing is written and no RESULT_OK is set, so the
        // caller receives no path.
        if (StorageUtil.getFreeSpace() > 0) {
            // -1 means no frame is selected, so the screen closes without saving or setting a
            // result.
            if (activity.selectedIndex == -1) {
                activity.finish();
                return;
            }

            // 保存相框
            UsageReporter.countUsageByText(activity.getApplicationContext(), ReportType.ReportType_Frame_SaveCnt,
                    String.format(activity.getString(R.string.Frame_Type),
                            activity.frames.get(activity.selectedIndex).request.sourceId), null);
            boolean result;
            // Frames of otherType are drawn by the border view, so the composed bitmap is rendered
            // from it and replaces activity.bitmap, after the previous bitmap is recycled.
            if (activity.frames.get(activity.selectedIndex).parser.borderType == BorderParser.otherType) {
                Bitmap fgBitmap = activity.borderView.createBitmap();

                result = BitmapUtil.saveBitmap(App.appDir, activity.position
                        + ".tmp", fgBitmap, null, Bitmap.CompressFormat.PNG);

                if (activity.bitmap != null) {
                    activity.bitmap.recycle();
                }
                activity.bitmap = fgBitmap;
            } else {
                // Other border types save activity.bitmap as it is, and a null bitmap counts as a
                // failed save, so no result is set.
                if (activity.bitmap != null) {
                    result = BitmapUtil.saveBitmap(App.appDir, activity.position
                            + ".tmp", activity.bitmap, null, Bitmap.CompressFormat.PNG);
                } else {
                    result = false;
                }
            }

            // Only a successful write publishes a result; after the swap the activity holds
            // whatever bitmap was cached before.
            if (result == true) {
                // 与全局缓存交换位图
                Bitmap tmpBitmap = App.cachedBitmap;
                App.cachedBitmap = activity.bitmap;
                activity.bitmap = tmpBitmap;

                Intent data = new Intent();
                // The path is built from the same directory and name that were passed to
                // saveBitmap; for position 3 the extra is App.appDir + "/3.tmp".
                String filePath = App.appDir + "/" + activity.position + ".tmp";

                data.putExtra("CHOICE_MODE", filePath);

                activity.setResult(Activity.RESULT_OK, data);

            }
        }

        activity.finish();
    }
}
