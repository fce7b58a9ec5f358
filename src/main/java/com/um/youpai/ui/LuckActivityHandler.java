/*
 * Main-thread handler for LuckActivity's face comparison. Message 1 starts the comparison on a new
 * thread through FaceSimilarRunnable when the face config file and both picture files are valid;
 * otherwise it resets the screen and restores face.xml from assets. Message 2 carries the native
 * result code in arg1 and either opens LuckTestResultActivity with a percentage or shows the error
 * message that matches the code. Each branch that ends a failed run clears the static testing
 * flag, and both messages finish by restoring the start button and top text and hiding the waiting
 * tip and cartoon.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class LuckActivityHandler extends Handler {

    final LuckActivity activity;

    LuckActivityHandler(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A result that comes after the screen is destroyed is dropped.
        if (activity.handler == null) {
            return;
        }

        switch (msg.what) {
            case 1:
                // All three checks must pass; a missing config file or an invalid picture sends
                // the flow to the recovery branch below.
                if (PathConfig.exists(App.faceXmlPath) && activity.isValidFile(activity.mmFile) && activity.isValidFile(activity.ggFile)) {
                    // 如果存在人脸配置文件,查询人脸相似度
                    Runnable runnable = new FaceSimilarRunnable(this);
                    new Thread(runnable).start();
                } else {
                    // The static testing flag is cleared here because no comparison thread was
                    // started.
                    LuckActivity.testing = false;
                    Toast.makeText(activity, R.string.luck_haveno_enoughspace, Toast.LENGTH_LONG).show();
                    // 删除并从assets重新复制人脸配置文件
                    if (PathConfig.exists(App.faceXmlPath)) {
                        PathConfig.deleteFile(App.faceXmlPath);
                    }
                    // The file is checked again after the delete, so the copy also runs when the
                    // file was missing from the start; a failed copy is only printed, which leaves
                    // the file absent for the next attempt.
                    if (!PathConfig.exists(App.faceXmlPath)) {
                        try {
                            PathConfig.copyFile(App.faceXmlPath, activity.getResources().getAssets().open("face.xml"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Restores the idle screen: the start button is shown, the top text is reset,
                    // and the waiting tip and cartoon are hidden; case 2 ends with the same reset.
                    activity.startButton.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) activity.findViewById(R.id.top_text);
                    textView.setText(R.string.luck_moka_test);
                    ImageView luck_wait_tip = (ImageView) activity.findViewById(R.id.luck_wait_tip);
                    luck_wait_tip.setVisibility(View.GONE);
                    ImageView luck_wait_cartoon = (ImageView) activity.findViewById(R.id.luck_wait_cartoon);
                    luck_wait_cartoon.setVisibility(View.GONE);
                }
                break;
            case 2:
                int errCode = msg.arg1;
                if (errCode == 0) {
                    // The score in progressHolder[0] is scaled to a percentage and folded so that
                    // it is at least 50: 0.3 gives 30, which is reported as 70, while 0.8 gives 80
                    // and stays 80.
                    activity.progressState = (int) (activity.progressHolder[0] * 100);
                    if (activity.progressState < 50) {
                        activity.progressState = 100 - activity.progressState;
                    }
                    Intent intent = new Intent(activity, LuckTestResultActivity.class);
                    intent.putExtra("CHOICE_MODE", activity.progressState);
                    activity.startActivity(intent);
                } else if (errCode == 41) {
                    activity.needTwoPicMsgId = R.string.luck_need_modify_pic1;
                } else if (errCode == 42) {
                    activity.needTwoPicMsgId = R.string.luck_need_modify_pic2;
                } else if (errCode == 43) {
                    activity.needTwoPicMsgId = R.string.luck_need_modify_twopic;
                } else if (errCode == 13 || errCode == 30) {
                    activity.needTwoPicMsgId = R.string.luck_update_libs_error;
                }
                // A failure shows the chosen message, counts a failed comparison when statistics
                // are enabled and clears testing; code 0 leaves testing unchanged while the result
                // screen opens.
                if (errCode != 0) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(activity.needTwoPicMsgId), Toast.LENGTH_LONG).show();
                    if (AppConfig.statsEnabled) {
                        UsageReporter.countUsageByResource(activity.getApplicationContext(), ReportType.ReportType_ComparePic_FailedCnt,
                                R.string.LuckTest_fail, null);
                    }
                    LuckActivity.testing = false;
                }
                // The reset runs for every code, success included.
                activity.startButton.setVisibility(View.VISIBLE);
                TextView textView = (TextView) activity.findViewById(R.id.top_text);
                textView.setText(R.string.luck_moka_test);
                ImageView luck_wait_tip = (ImageView) activity.findViewById(R.id.luck_wait_tip);
                luck_wait_tip.setVisibility(View.GONE);
                ImageView luck_wait_cartoon = (ImageView) activity.findViewById(R.id.luck_wait_cartoon);
                luck_wait_cartoon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
