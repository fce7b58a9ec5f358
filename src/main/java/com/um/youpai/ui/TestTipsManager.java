/*
 * Keeps ten luck-test tip strings. Per-score overrides are stored in the "TestTipsMngr"
 * SharedPreferences under the keys "0" to "9", and the defaults come from string resources; a
 * stored update time in seconds sits alongside them. getTip reads an override or falls back to the
 * resource, saveTip writes an override using a one-based score, and submitReport queues a
 * MatchResultRequest. The constructor replaces the static instance, so getInstance returns the
 * most recently built manager.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.MatchResultRequest;

public class TestTipsManager {

    public TestTipsManager(
            Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(tagName,
                Context.MODE_PRIVATE);
        instance = this;
    }

    private final String tagName = "TestTipsMngr";
    private final String updateTimeKey = "UpDataTime";
    /**
     * Index i holds the default tip for score i, and the array has tipCount (10) entries.
     */
    private final int[] tipResIds = {R.string.luck_test_report1, R.string.luck_test_report2, R.string.luck_test_report3, R.string.luck_test_report4,
            R.string.luck_test_report5, R.string.luck_test_report6, R.string.luck_test_report7, R.string.luck_test_report8, R.string.luck_test_report9,
            R.string.luck_test_report10};

    private SharedPreferences preferences = null;
    private final int tipCount = 10;

    private Context context = null;

    private static TestTipsManager instance = null;

    public static TestTipsManager getInstance() {
        // The instance is created lazily on the application context when none has been built yet.
        if (instance == null)
            instance = new TestTipsManager(App.getInstance());

        return instance;
    }

    public String getTip(int score) {
        // Out-of-range scores fall back to tip 0, so both 12 and -1 read the key "0".
        if (score >= tipCount || score < 0)
            score = 0;

        String result = preferences.getString(score + "", null);
        // A stored override takes precedence over the resource default.
        return (result == null) ? context.getString(tipResIds[score]) : result;
    }

    public void saveTip(int score, String tip) {
        if (tip == null)
            return;

        // saveTip accepts scores 1 to 10 and stores them under the keys 0 to 9, so saveTip(3, t)
        // is what getTip(2) returns; the scores 0 and 11 are ignored.
        score = score - 1;
        if (score >= tipCount || score < 0)
            return;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(score + "", tip);
        // commit() writes synchronously before it returns.
        editor.commit();
    }

    public int getUpdateTime() {
        // 0 is returned until an update time has been saved.
        return preferences.getInt(updateTimeKey, 0);
    }

    public void setUpdateTime(int timeSecond) {
        // Negative times are ignored, which leaves the stored value unchanged.
        if (timeSecond < 0)
            return;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(updateTimeKey, timeSecond);
        editor.commit();
    }

    /**
     * submit request
     */

    public void submitReport() {
        // The request carries a fresh id from IdGenerator and is only queued, so this method
        // returns before any response arrives.
        MatchResultRequest request = new MatchResultRequest(
                IdGenerator.nextId(), null);
        RequestManager.getInstance().enqueue(request);
    }
}
