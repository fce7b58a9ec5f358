/*
 * Hosts a two-tab square screen as an ActivityGroup. TSquareUI is started in-process under the id
 * "Module1", and its window's decor view is placed into the container layout. The "dest" intent
 * extra picks which tab looks selected and which background the root view gets. While alive, the
 * group is registered in the App activity list. onResume shows or hides the new-item marker from
 * unread notification and friend-update counts.
 */
package com.um.youpai.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

public class TSquareGroups extends ActivityGroup {
  int selectedTab = 1;
  LinearLayout container;
  View contentView;

  /**
   * Needs contentView already inflated, since both branches set its background. Any dest other
   * than 1, for example 2 or 3, selects tab 2.
   */
  private void initTabs() {
    // 增加第一个Tab的Activity
    container = (LinearLayout) findViewById(R.id.containerID);
    Intent intent = new Intent(this, TSquareUI.class)//
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    container.addView(getLocalActivityManager().startActivity("Module1",
        intent).getDecorView());

    findViewById(R.id.topBackBtn).setOnClickListener(tabClickListener);

    View t_square = findViewById(R.id.tsquare);
    View t_friends = findViewById(R.id.tfriendDyn);
    t_square.setOnClickListener(tabClickListener);
    t_friends.setOnClickListener(tabClickListener);

    Intent params = getIntent();
    int destIndex = params.getIntExtra("dest", 1);
    if (destIndex == 1) {
      selectedTab = 1;
      t_square.setBackgroundResource(R.drawable.button_square_timesquare_pressed);
      t_friends.setBackgroundResource(R.drawable.button_square_friends);
      contentView.setBackgroundResource(R.drawable.bg);
    } else {
      selectedTab = 2;
      t_square.setBackgroundResource(R.drawable.button_square_timesquare);
      t_friends.setBackgroundResource(R.drawable.button_square_friends_pressed);
      contentView.setBackgroundResource(R.drawable.img_square_userbg_1);
    }
  }

  private OnClickListener tabClickListener = new TabClickListener2(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Kept in a field before setContentView so initTabs can reach the root view.
    contentView = getLayoutInflater()
        .inflate(R.layout.act_tsquare_grounps, null);
    setContentView(contentView);

    initTabs();
    // The contains check keeps this instance from being added twice.
    if (!App.getInstance().getActivities().contains(this))
      App.getInstance().getActivities().add(this);
    UsageReporter.countUsageByResource(getApplicationContext(), //
        ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare, null);
  }

  @Override
  protected void onDestroy() {
    if (App.getInstance().getActivities().contains(this))
      App.getInstance().getActivities().remove(this);
    App.getInstance().clearRedirect();
    // Destroys the embedded activities along with the group.
    getLocalActivityManager().removeAllActivities();
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    // The marker shows when the friend_update_<id> pref holds a value above 0 or notification_list
    // has rows with read flag 0. For example, no unread rows but a pref of 1 still shows it.
    // Without an account the marker stays hidden.
    if (App.getInstance().getAccount() != null) {
      NotificationDao dao = new NotificationDao();
      int limit = dao.countByReadFlag("notification_list", 0);
      int forceValue = PrefsUtil
          .getInt("friend_update_"
              + App.getInstance().getAccount().getUmId(),
              "friend_update", 0);
      if (forceValue > 0 || limit > 0)
        findViewById(R.id.thaveNew).setVisibility(View.VISIBLE);
      else
        findViewById(R.id.thaveNew).setVisibility(View.GONE);
    } else
      findViewById(R.id.thaveNew).setVisibility(View.GONE);
    super.onResume();
  }
}
