/*
 * Robolectric tests of notices. A helper has a second user like, comment on and follow the first
 * user's upload, then signs the first user back in, so the app finds three notices on the server.
 * The tests check the message centre's order, click targets and read flags; the polling service's
 * system notifications and their intents; the home-screen widget before and after a photo is
 * stored; and the unread badge with the feed header it leads to. The last test exercises
 * NotificationDao directly. Read state is kept in the notification_list table, which the screens
 * update and the DAO assertions count.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.login;
import static com.um.youpai.Requests.send;
import static com.um.youpai.Requests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.album.model.NotificationItem;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.request.AddCommentRequest;
import com.um.youpai.request.FollowActionRequest;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.service.NotificationService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notices the server makes when another user likes, comments on or follows: the message centre, the polling
 * service's system notifications, and the home-screen widget; then the read flags they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** User a posts a photo; user b likes it, comments on it and follows a; then a is signed in again. */
    private static int noticesFor(String[] a) throws Exception {
        // An 8×8 PNG in the cache directory serves as the uploaded picture.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "n.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // send runs the request and returns its result Bundle. The rank of the returned PhotoInfo
        // is the post id that the like and comment target and that later intents must carry.
        Bundle up = send((id, cb) -> new UploadRequest(a[0], "mine", "", "png", png.getPath(), "mp3", "", 0, "", "", "", 1, id, cb));
        int post = ((PhotoInfo) up.getSerializable("result_obj")).rank;
        // Creates a second account; only the first element of the returned array is used.
        String b = user("nb")[0];
        assertEquals(0, send((id, cb) -> new GoodActionRequest(b, post, 1, id, cb)).getInt("result_code"));
        assertEquals(0, send((id, cb) -> new AddCommentRequest(b, post, "nice one", 0, null, 0, id, cb)).getInt("result_code"));
        assertEquals(0, send((id, cb) -> new FollowActionRequest(b, a[0], 1, id, cb)).getInt("result_code"));
        // Signing a in again comes last, so the session belongs to the user who received the
        // notices; 0 is the success result.
        assertEquals(0, login(a[1], "secret1"));
        return post;
    }

    @Test
    public void messageCentreListsTheNoticesAndMarksThemRead() throws Exception {
        String[] a = user("na");
        int post = noticesFor(a);
        TNotificationUI ui = Screens.open(TNotificationUI.class, new Intent(RuntimeEnvironment.getApplication(), TNotificationUI.class));
        // The three notices arrive in this order: follow, comment, like. The follow carries dataId
        // 0; the other two carry the post id.
        Screens.waitFor(() -> ui.notifications.size() == 3, 10000);
        int[] types = { NotificationService.TYPE_FUN, NotificationService.TYPE_COMMENT, NotificationService.TYPE_PRAISE };
        for (int i = 0; i < 3; i++) {
            NotificationItem n = (NotificationItem) ui.notifications.get(i);
            assertEquals(types[i], n.type);
            assertEquals(i == 0 ? 0 : post, n.dataId);
        }
        assertEquals("nice one", ((NotificationItem) ui.notifications.get(1)).info);
        ListView list = (ListView) ui.listView.getRefreshableView();
        // Footer views are subtracted so that only notice rows are counted.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(3, new NotificationDao().countByReadFlag("notification_list", 0));
        // Clicking the follow row must open RFriendsUI with extraUType 2; clicking the comment row
        // must open TDetailUI with the post id.
        list.getAdapter().getView(0, null, list).performClick();
        Intent fans = shadowOf(ui).getNextStartedActivity();
        assertEquals(RFriendsUI.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("extraUType", 0));
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = shadowOf(ui).getNextStartedActivity();
        assertEquals(post, detail.getIntExtra("extra_data", 0));
        Screens.open(TDetailUI.class, detail);
        // Opening the detail marks one notice read, taking the unread count from 3 to 2. Finishing
        // the message centre marks the rest, leaving 0.
        assertEquals(2, new NotificationDao().countByReadFlag("notification_list", 0));
        ui.finish();
        assertEquals(0, new NotificationDao().countByReadFlag("notification_list", 0));
    }

    @Test
    public void pollingServicePostsASystemNotificationForANewNotice() throws Exception {
        String[] a = user("pa");
        int post = noticesFor(a);
        // Starts the polling service once; it must post one system notification per notice, three
        // in all.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        Screens.waitFor(() -> shadowOf(App.getInstance().notificationManager).size() == 3, 10000);
        Notification comment = shadowOf(App.getInstance().notificationManager).getNotification(NotificationService.COMMENT_NOTIFICATION_ID);
        // The comment notification's ticker must end with the comment string, and its content
        // intent must open the post's detail.
        assertTrue(comment.tickerText.toString().endsWith(RuntimeEnvironment.getApplication().getString(R.string.notification_comment)));
        Intent open = shadowOf(comment.contentIntent).getSavedIntent();
        assertEquals(TDetailUI.class.getName(), open.getComponent().getClassName());
        assertEquals(post, open.getIntExtra("extra_data", 0));
        Intent fans = shadowOf(shadowOf(App.getInstance().notificationManager)
                .getNotification(NotificationService.FUN_NOTIFICATION_ID).contentIntent).getSavedIntent();
        assertEquals(RFriendsUI.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("extraUType", 0));
    }

    @Test
    public void widgetShowsThePhotosOrTheCameraEntryAndOpensTheHomeWithItsActions() throws Exception {
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The widget is created before any photo is stored, so the no-photo view is visible and
        // the camera entry can be checked.
        int id = widgets.createWidget(WidgetActivity.class, R.layout.widget_activity);
        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_nophoto).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.widget_photoview1).getVisibility());
        opensHome(view.findViewById(R.id.widget_camera), "com.um.youpai.widget.takephoto");

        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        try (FileOutputStream os = new FileOutputStream(new File(dir, "w.png"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Stores one photo row pointing at the 64×48 file; idling 1100 ms gives the widget time to
        // refresh before its view is fetched again.
        PhotoDao.getInstance().insertPhoto(dir.getPath(), "w.png", 20240101, 120000, null, "2024-01-01", PhotoType.TypeLocation);
        Screens.idle(1100);
        view = widgets.getViewFor(id);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.widget_nophoto).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_photoview1).getVisibility());
        assertNotNull(((ImageView) view.findViewById(R.id.widget_photoview1)).getDrawable());
        // With one stored photo only the first slot is shown; the second stays invisible.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.widget_photoview2).getVisibility());
        opensHome(view.findViewById(R.id.widget_photoview1), "com.um.youpai.widget.album");
    }

    /** Clicks a widget view: its pending intent opens the home with the widget action (HomeTest follows it on). */
    private static void opensHome(View v, String action) {
        v.performClick();
        // The widget's intent is started from the application context, so it is read from the
        // application's shadow rather than from an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
    }

    @Test
    public void unreadNoticesShowTheBadgeAndTheFeedHeaderThatOpensTheMessageCentre() throws Exception {
        user("ba");
        Intent square = new Intent(RuntimeEnvironment.getApplication(), TSquareGroups.class);
        // Before any notice is stored, the badge is gone.
        assertEquals(View.GONE, Screens.open(TSquareGroups.class, square).findViewById(R.id.thaveNew).getVisibility());
        NotificationItem n = new NotificationItem();
        n.id = 5;
        n.type = NotificationService.TYPE_PRAISE;
        n.userId = "u5";
        ArrayList<NotificationItem> one = new ArrayList<>();
        one.add(n);
        // Stores one unread like notice directly, so the reopened square shows the badge without
        // asking the server.
        new NotificationDao().replaceNotifications("notification_list", one);
        TSquareGroups groups = Screens.open(TSquareGroups.class, square);
        assertEquals(View.VISIBLE, groups.findViewById(R.id.thaveNew).getVisibility());
        groups.findViewById(R.id.tfriendDyn).performClick();
        // idle(0) runs pending tasks so that the feed module exists under the "Module2" id before
        // it is fetched.
        Screens.idle(0);
        TFriendDynamicUI feed = (TFriendDynamicUI) groups.getLocalActivityManager().getActivity("Module2");
        ListView list = (ListView) feed.timelineList.getRefreshableView();
        assertEquals(1, list.getHeaderViewsCount());
        // The header is adapter position 0; its text must contain the unread count 1, and clicking
        // it must open the message centre.
        View header = list.getAdapter().getView(0, null, list).findViewById(R.id.dynamic_top_text);
        assertTrue(((android.widget.TextView) header).getText().toString().contains("1"));
        header.performClick();
        assertEquals(TNotificationUI.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readFlagsAndCountsOfStoredNotices() throws Exception {
        user("ra");
        NotificationDao dao = new NotificationDao();
        ArrayList<NotificationItem> list = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            NotificationItem n = new NotificationItem();
            n.id = 100 + i;
            n.type = i <= 2 ? NotificationService.TYPE_COMMENT : NotificationService.TYPE_PRAISE;
            n.userId = "u" + i;
            n.nickName = "nick" + i;
            n.info = "text" + i;
            n.dataId = 7;
            list.add(n);
        }
        dao.replaceNotifications("notification_list", list);
        // Replacing with only item 101 must not shrink the stored set: four rows stay unread and
        // the largest id stays 104.
        dao.replaceNotifications("notification_list", new ArrayList<>(list.subList(0, 1)));
        assertEquals(104, dao.getMaxNotificationId("notification_list"));
        assertEquals(4, dao.countByReadFlag("notification_list", 0));
        // Index 3 of the unread rows is 101, so rows come back in descending id order; every
        // stored field must survive the round trip.
        NotificationItem back = (NotificationItem) dao.queryNotificationsByReadFlag("notification_list", 0).get(3);
        assertEquals(101, back.id);
        assertEquals("nick1", back.nickName);
        assertEquals("u1", back.userId);
        assertEquals("text1", back.info);
        assertEquals(7, back.dataId);
        // Dismissing the comment type marks both comment notices, 101 and 102, as read, leaving 2
        // unread.
        App.getInstance().dismissNotification(NotificationService.TYPE_COMMENT);
        assertEquals(2, dao.countByReadFlag("notification_list", 0));
        // Marking 104 read leaves only 103 unread, and 103's stored type is still praise.
        App.getInstance().replaceNotification(104, NotificationService.TYPE_PRAISE);
        assertEquals(1, dao.countByReadFlag("notification_list", 0));
        assertEquals(NotificationService.TYPE_PRAISE, dao.getNotificationType("notification_list", 103));
        // Of the three read rows (101, 102 and 104), this query returns two, starting with 102, so
        // 104 is excluded and the order is descending.
        ArrayList read = dao.queryNotifications("notification_list", 1, 2, 104);
        assertEquals(2, read.size());
        assertEquals(102, ((NotificationItem) read.get(0)).id);
    }
}
