/*
 * Opens TDetailUI for the tapped square photo with extra_from 1 and the item as a Serializable
 * extra. When no account is set, it records a redirect target naming TSquareActivity before
 * opening the login screen.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.Serializable;

/**
 * A signed-in user sees the photo's detail; anyone else logs in first and comes back here.
 */
class SquareItemClickListener implements AdapterView.OnItemClickListener {
    final TSquareActivity activity;

    SquareItemClickListener(TSquareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null account means signed out. Only taps from a signed-in user are counted in the
        // usage report.
        if (App.getInstance().getAccount() != null) {
            UsageReporter.countUsageByResource(activity.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt,
                    R.string.TimeSquare_thumbpic, null);
            Intent intent = new Intent(activity.getApplicationContext(), TDetailUI.class);
            intent.putExtra("extra_from", 1);
            // The item is cast to Serializable for the extra, so the grid's entries must implement
            // it.
            intent.putExtra("extra_data", (Serializable) activity.items.get(position));
            activity.startActivity(intent);
        } else {
            // Set before the login screen starts, so the redirect is already stored when login
            // finishes.
            App.getInstance().setRedirectTarget(new ActivityTarget(TSquareActivity.class.getName(), null));
            activity.startActivity(new Intent(activity.getApplicationContext(), AccountLoginUI.class));
        }
    }
}
