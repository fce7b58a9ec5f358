/*
 * Robolectric tests that drive the timeline screens against the request layer. Each test logs in a
 * new user, makes posts through upload requests, opens the timeline from the main hub and waits
 * until the list reaches an expected state. The helpers share two pieces of state: the logged-in
 * account, which post reads, and lastSecond, which upload uses to space posts one clock second
 * apart. Further tests follow a post into its detail screen, group posts into events on the
 * arrange screen, and check the server's copy by sending requests directly. One test exercises the
 * local timeline and event stores without opening a screen.
 */
package com.um.youpai.ui;

import static com.um.youpai.Pictures.jpeg;
import static com.um.youpai.Requests.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Requests;
import com.um.youpai.Screens;
import com.um.youpai.account.UserAccount;
import com.um.youpai.ShadowPlacesGeocoder;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.NotificationItem;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.account.RegisterRequest;
import com.um.youpai.request.AddCommentRequest;
import com.um.youpai.request.AddEventRequest;
import com.um.youpai.request.GetCommentRequest;
import com.um.youpai.request.GetEventListRequest;
import com.um.youpai.request.GoodActionRequest;
import com.um.youpai.request.NotifyListRequest;
import com.um.youpai.request.ShareDetailRequest;
import com.um.youpai.request.TimeAxisDeleteRequest;
import com.um.youpai.request.TimeLineUpdate;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My timeline (TPhotoUI), its sync, arranging posts into event albums (TPhotoArrangeUI), and the rules under
 * them: the bean fields a list reply fills are the ones the rows read, paging cursors, and the local stores.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /** Registers a user name (first time) and logs in with it, as the login screen does. */
    private static String login(String name) throws Exception {
        // The register result is not checked, so calling login again for a name used earlier, as
        // the detail test does, still works as long as the login itself returns 0.
        send((id, cb) -> new RegisterRequest(id, cb, new UserAccount(name, "secret1", true, true)));
        assertEquals(0, Requests.login(name, "secret1"));
        // The id returned here is the user id that the tests pass to requests.
        return App.getInstance().getAccount().getUmId();
    }

    private static String fresh() {
        // nanoTime modulo 10^11 written in base 36 fits in at most 8 characters, because 36^8
        // exceeds 10^11, so a name is at most 10 characters long and each test gets a user with no
        // earlier posts.
        return "tl" + Long.toString(System.nanoTime() % 100000000000L, 36);
    }

    /**
     * Second of the last accepted post, written by post and read by upload; it starts at zero, so
     * the first upload does not wait.
     */
    private static long lastSecond;

    /** A post with a picture; the local timeline store keys posts by their creation second, so each gets its own. */
    private static int upload(String text, String... latLon) throws Exception {
        // Example: if the last post landed in second 100, this sleeps in 20 ms steps until the
        // clock reads second 101.
        while (System.currentTimeMillis() / 1000 <= lastSecond) {
            Thread.sleep(20);
        }
        return post(text, latLon);
    }

    private static int post(String text, String... latLon) throws Exception {
        // One picture file is made on first use and reused by every later post.
        File picture = new File(PathConfig.localDir, "tline.jpg");
        if (!picture.exists()) {
            jpeg(picture, 40, 30, 0xff3366cc);
        }
        // Coordinates are optional: with none the request gets blanks; if any are given, both must
        // be, latitude first, since a single value would index past the array end.
        Bundle r = send((id, cb) -> new UploadRequest(App.getInstance().getAccount().getUmId(), text, null, "jpg", picture.getPath(), "mp3", "", 0,
                latLon.length > 0 ? latLon[0] : "", latLon.length > 0 ? latLon[1] : "", "", 1, id, cb));
        assertEquals(0, r.getInt("result_code"));
        // Recorded only after the server accepted the post, so a failed upload does not advance
        // the spacing.
        lastSecond = System.currentTimeMillis() / 1000;
        // The rank of the returned post serves as its id in later requests and in local store
        // lookups.
        return ((PhotoInfo) r.getSerializable("result_obj")).rank;
    }

    private static TPhotoUI openTimeline() throws Exception {
        Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_Timeline).performClick();
        // The screen started by the timeline button click, cast to the timeline class.
        return (TPhotoUI) Screens.follow(hub);
    }

    /** Post texts in the adapter of the list the screen shows. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Entries that are not posts are skipped, so header rows do not count toward the indexes
        // callers use.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof PhotoInfo) {
                out.add(((PhotoInfo) item).title);
            }
        }
        return out;
    }

    /** The row showing the post with this text, scrolled into view. */
    private static View row(ListView list, String title) {
        // Indexes from titles count only posts, while list positions include headers, so the
        // header count is added; a missing title gives -1 and ends in the AssertionError below.
        list.setSelection(titles(list).indexOf(title) + list.getHeaderViewsCount());
        // Idling lets the list lay out rows at the new selection before its children are read.
        Screens.idle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.itemContent);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drag on the view, from one height to another. */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Example: a drag from 300 to 100 sends a down event at 300, ten moves at 280, 260 … 100
        // spaced 10 ms apart, then an up event at 100.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        // The pause gives the list time to react to the gesture and start any load it triggers.
        Screens.idle(400);
    }

    @Test
    public void myTimelineShowsMyPostsAndPullsForNewerAndOlder() throws Exception {
        login(fresh());
        // 21 posts, one more than the 20 the test expects the first load to show.
        for (int i = 0; i < 21; i++) {
            post("post " + i);
        }
        TPhotoUI ui = openTimeline();
        ListView list = ui.listView.getRefreshableView();
        Screens.waitFor(() -> titles(list).size() == 20, 15000);
        assertSame(ui.listView, list.getParent());
        assertTrue(list.isShown());
        // The newest post comes first.
        assertEquals("post 20", titles(list).get(0));
        View newest = row(list, "post 20");
        Screens.waitFor(() -> ((ImageView) newest.findViewById(R.id.thumPic)).getDrawable() != null, 15000);

        // From the last row, an upward drag (finger from 300 to 100) asks for older posts; only
        // one remains, so the count becomes 21.
        list.setSelection(list.getCount() - 1);
        Screens.idle(50);
        drag(list, 300, 100);
        Screens.waitFor(() -> titles(list).size() == 21, 15000);
        assertEquals("post 0", titles(list).get(20));

        // More new posts than a page: each pull brings the page just above the newest shown, so none is skipped.
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            post("new " + i);
            // Built newest first by inserting at the front; post 20, the newest post already
            // shown, follows the new ones.
            expected.add(0, "new " + i);
        }
        expected.add("post 20");
        // With 20 per page, the first pull would bring new 0 to new 19 and the second new 20 and
        // new 21.
        for (int pulls = 1; pulls <= 2; pulls++) {
            // Captured on each pass, so each wait needs this pull to add rows.
            int before = titles(list).size();
            list.setSelection(0);
            Screens.idle(50);
            drag(list, 100, 500);
            Screens.waitFor(() -> titles(list).size() > before, 15000);
        }
        assertEquals(expected, titles(list).subList(0, 23));
        Screens.shot(ui, "tline-timeline");
    }

    @Test
    public void syncDropsDeletedPostsAndUpdatesChangedOnes() throws Exception {
        String me = login(fresh());
        int kept = upload("kept");
        int gone = upload("gone");
        TPhotoUI first = openTimeline();
        Screens.waitFor(() -> titles(first.listView.getRefreshableView()).size() == 2, 15000);
        first.finish();
        // The cached picture path is read while the row for gone still exists; the sync below
        // removes both the row and the file.
        File picture = new File(PathConfig.picDir + FileNameUtil.getFileName(new TimeLineDao().queryById("t_p", gone).path));
        assertTrue(picture.exists());

        // Delete, comment and like are made on the server while no timeline screen is open, so
        // only the next sync can bring them in.
        send((id, cb) -> new TimeAxisDeleteRequest(String.valueOf(gone), me, id, cb));
        send((id, cb) -> new AddCommentRequest(me, kept, "a comment", 0, null, 0, id, cb));
        send((id, cb) -> new GoodActionRequest(me, kept, 1, id, cb));

        TPhotoUI ui = openTimeline();
        ListView list = ui.listView.getRefreshableView();
        // The list must hold exactly the kept post.
        Screens.waitFor(() -> titles(list).equals(Arrays.asList("kept")), 15000);
        View row = row(list, "kept");
        // Only the trailing count of the comment label is checked.
        assertTrue(text(row, R.id.tCommentCount).endsWith("1"));
        assertEquals("1", text(row, R.id.tPraise));
        assertNull(new TimeLineDao().queryById("t_p", gone));
        assertFalse(picture.exists());
    }

    /** Ticks the arrange row of the post with this text. */
    private static void check(ListView list, String title) {
        // Unlike row, no header offset is added here.
        list.setSelection(titles(list).indexOf(title));
        Screens.idle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each visible child is matched to its post through the list position of that child.
            if (((PhotoInfo) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).title.equals(title)) {
                list.getChildAt(i).findViewById(R.id.cb).performClick();
            }
        }
    }

    @Test
    public void postsCheckedInArrangeBecomeAnEventOnTheServer() throws Exception {
        String me = login(fresh());
        int a = upload("a");
        int b = upload("b");
        int c = upload("c");
        TPhotoUI timeline = openTimeline();
        Screens.waitFor(() -> titles(timeline.listView.getRefreshableView()).size() == 3, 15000);
        // This button opens the arrange screen.
        timeline.findViewById(R.id.topConfrimBtn).performClick();
        TPhotoArrangeUI arrange = (TPhotoArrangeUI) Screens.follow(timeline);
        ListView list = arrange.listView.getRefreshableView();
        // A non-null items also means the arrange screen has loaded its event list.
        Screens.waitFor(() -> titles(list).size() == 3 && arrange.items != null, 15000);
        check(list, "a");
        check(list, "c");
        // The right button opens the naming dialog; confirming it groups the checked posts a and c
        // into a new event.
        arrange.findViewById(R.id.rightBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.timealbum_thinginput_edittext)).setText("Trip");
        dialog.findViewById(R.id.timealbum_thinginput_ok).performClick();
        Screens.waitFor(() -> arrange.items.size() == 1 && ((AlbumInfo) arrange.items.get(0)).items.size() == 2, 15000);

        // A further post is added to the event built just now.
        check(list, "b");
        // The left button opens a dialog listing events; item 0 is the Trip event, the only one
        // this user has.
        arrange.findViewById(R.id.leftBtn).performClick();
        ListView albums = ShadowDialog.getLatestDialog().findViewById(R.id.timealbum_thinginput_listview);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Screens.waitFor(() -> ((AlbumInfo) arrange.items.get(0)).items.size() == 3, 15000);

        // What the server holds comes back through the event list sync into an emptied local store.
        EventAlbumDao events = new EventAlbumDao();
        // The event is removed locally by its type, which this store uses as its id.
        events.deleteByIds(new ArrayList<>(Arrays.asList(events.loadAll().get(0).type)));
        // send returns the reply bundle, and the store is read right after it returns.
        send((id, cb) -> new GetEventListRequest(id, cb, new ArrayList(), me, 200, 1325347200000L, 1));
        ArrayList<AlbumInfo> stored = events.loadAll();
        assertEquals(1, stored.size());
        assertEquals("Trip", stored.get(0).title);
        // Compared as sets, so only which posts belong is checked, not their order.
        assertEquals(new java.util.HashSet<>(Arrays.asList(a, b, c)), new java.util.HashSet<>(stored.get(0).folders));
    }

    @Test
    public void aPostCheckedInArrangeIsAddedToAnEmptyEvent() throws Exception {
        String me = login(fresh());
        upload("a");
        // The event is created with no posts before the timeline opens.
        send((id, cb) -> new AddEventRequest(id, cb, me, "Empty", new ArrayList()));
        TPhotoUI timeline = openTimeline();
        Screens.waitFor(() -> titles(timeline.listView.getRefreshableView()).size() == 1, 15000);
        timeline.findViewById(R.id.topConfrimBtn).performClick();
        TPhotoArrangeUI arrange = (TPhotoArrangeUI) Screens.follow(timeline);
        ListView list = arrange.listView.getRefreshableView();
        // The wait also covers the arrange screen loading that single event.
        Screens.waitFor(() -> titles(list).size() == 1 && arrange.items != null && arrange.items.size() == 1, 15000);
        check(list, "a");
        arrange.findViewById(R.id.leftBtn).performClick();
        ListView albums = ShadowDialog.getLatestDialog().findViewById(R.id.timealbum_thinginput_listview);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        Screens.waitFor(() -> ((AlbumInfo) arrange.items.get(0)).items.size() == 1, 15000);
    }

    private static List<String> comments(TDetailUI detail) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < detail.detailList.getAdapter().getCount(); i++) {
            Object item = detail.detailList.getAdapter().getItem(i);
            // Comments come as AlbumGroup items whose name holds the comment text.
            if (item instanceof AlbumGroup) {
                out.add(((AlbumGroup) item).name);
            }
        }
        return out;
    }

    @Test
    public void postDetailListsCommentsTakesACommentAndAReplyLikesAndShowsThePlace() throws Exception {
        String owner = fresh(), fanName = fresh();
        login(owner);
        // These coordinates match the Address given to the geocoder below.
        int post = upload("at the square", "31.2304", "121.4737");
        String fan = login(fanName);
        send((id, cb) -> new AddCommentRequest(fan, post, "first!", 0, null, 0, id, cb));
        // Back to the owner, whose timeline lists the post.
        login(owner);
        TPhotoUI timeline = openTimeline();
        ListView list = timeline.listView.getRefreshableView();
        Screens.waitFor(() -> titles(list).equals(Arrays.asList("at the square")), 15000);
        row(list, "at the square").performClick();
        TDetailUI detail = (TDetailUI) Screens.follow(timeline);
        Screens.waitFor(() -> comments(detail).equals(Arrays.asList("first!")), 15000);

        Address place = new Address(Locale.CHINA);
        place.setLatitude(31.2304);
        place.setLongitude(121.4737);
        place.setAddressLine(0, "People's Square, Shanghai");
        // The shadow geocoder answers with the places added to this list.
        ShadowPlacesGeocoder.places.add(place);
        detail.headerView.findViewById(R.id.locImg).performClick();
        Screens.waitFor(() -> "People's Square, Shanghai".equals(text(detail.headerView, R.id.tLocation)), 15000);

        detail.commentEdit.setText("nice");
        detail.findViewById(R.id.send).performClick();
        Screens.waitFor(() -> comments(detail).contains("nice"), 15000);
        // Header offset added as in row, so the first! comment is scrolled into view.
        detail.detailList.setSelection(detail.detailList.getHeaderViewsCount() + comments(detail).indexOf("first!"));
        Screens.idle(50);
        for (int i = 0; i < detail.detailList.getChildCount(); i++) {
            View child = detail.detailList.getChildAt(i);
            // Comment rows carry their AlbumGroup as the tag, so the row for first! is found by
            // its text.
            if (child.getTag() instanceof AlbumGroup && "first!".equals(((AlbumGroup) child.getTag()).name)) {
                detail.detailList.performItemClick(child, detail.detailList.getFirstVisiblePosition() + i, 0);
            }
        }
        // A tap on a comment is expected to prefill the edit box; the check only requires that
        // something precedes the typed text.
        String reply = detail.commentEdit.getText() + "thanks";
        assertTrue(reply.length() > "thanks".length());
        detail.commentEdit.setText(reply);
        detail.findViewById(R.id.send).performClick();
        Screens.waitFor(() -> comments(detail).contains(reply), 15000);
        // first!, nice and the reply.
        assertEquals(3, comments(detail).size());

        detail.praiseParent.performClick();
        Screens.waitFor(() -> "1".equals(detail.praiseText.getText().toString()), 15000);
        Screens.shot(detail, "tline-detail");

        Bundle onServer = send((id, cb) -> new GetCommentRequest(post, 20, Integer.MAX_VALUE, 0, id, cb));
        List<String> texts = new ArrayList<>();
        for (AlbumGroup c : (ArrayList<AlbumGroup>) onServer.getSerializable("result_obj")) {
            texts.add(c.name);
        }
        // The server returns comments newest first.
        assertEquals(Arrays.asList(reply, "nice", "first!"), texts);
        Bundle shown = send((id, cb) -> new ShareDetailRequest(post, id, cb));
        // orientation holds the praise count, as the store round trip below shows.
        assertEquals(1, ((PhotoInfo) shown.getSerializable("result_obj")).orientation);
        login(fanName);
        Bundle notices = send((id, cb) -> new NotifyListRequest(id, cb, fan, 20, 0, 1, 0));
        List<Integer> types = new ArrayList<>();
        for (NotificationItem n : (ArrayList<NotificationItem>) notices.getSerializable("result_obj")) {
            types.add(n.type);
        }
        // The fan has exactly one notification, of type 5.
        assertEquals(Arrays.asList(5), types);
    }

    @Test
    public void listReplyFieldsAreTheOnesTheRowsRead() throws Exception {
        login(fresh());
        int id = upload("mine");
        TPhotoUI ui = openTimeline();
        ListView list = ui.listView.getRefreshableView();
        Screens.waitFor(() -> titles(list).equals(Arrays.asList("mine")), 15000);
        View row = row(list, "mine");
        assertTrue(text(row, R.id.tCommentCount).endsWith("0"));
        assertEquals("0", text(row, R.id.tPraise));
        // A new post has no value in thumbPath, the field that takes the sns value in the round
        // trip below.
        assertNull(new TimeLineDao().queryById("t_p", id).thumbPath);

        // Not yet praised by me, so a tap on praise likes the post and the count rises.
        row.findViewById(R.id.praiseParent).performClick();
        Screens.waitFor(() -> "1".equals(text(row, R.id.tPraise)), 15000);
        // The praise count from the tap is written to the local store as well.
        assertEquals(1, new TimeLineDao().queryById("t_p", id).orientation);
    }

    @Test
    public void localTimelineAndEventStoresRoundTrip() throws Exception {
        login(fresh());
        TimeLineDao dao = new TimeLineDao();
        ArrayList<PhotoInfo> posts = new ArrayList<>();
        // Five posts with ranks 10 to 50 and distinct text, times and heights.
        for (int i = 1; i <= 5; i++) {
            PhotoInfo p = new PhotoInfo();
            p.rank = i * 10;
            p.title = "t" + i;
            p.path = "http://x/" + i + ".jpg";
            p.dateAdded = 1000L * i;
            p.latitude = 39.9;
            p.longitude = 116.4;
            p.height = i;
            posts.add(p);
        }
        dao.insertOrReplaceAll("t_p", posts);
        // Re-inserting rank 10 replaces its row; the count after deletion shows it was not
        // doubled.
        dao.insertOrReplaceAll("t_p", new ArrayList<>(posts.subList(0, 1)));
        List<Integer> page = new ArrayList<>();
        // With these arguments the page is the two ranks below 40, highest first.
        for (Object o : dao.queryPage("t_p", true, 40, 0, false, 2)) {
            page.add(((PhotoInfo) o).rank);
        }
        assertEquals(Arrays.asList(30, 20), page);
        PhotoInfo back = dao.queryById("t_p", 30);
        assertEquals("t3", back.title);
        assertEquals(39.9, back.latitude, 0);
        assertEquals(116.4, back.longitude, 0);
        assertEquals(3, back.height);

        // An update carries text, sns, counts and praise status that the store writes into reused
        // bean fields.
        TimeLineUpdate update = new TimeLineUpdate();
        update.id = 30;
        update.text = "edited";
        update.sns = "1,2";
        update.commentsCount = 7;
        update.praiseCount = 4;
        update.praiseStatus = 1;
        dao.updateAll("t_p", new ArrayList<>(Arrays.asList(update)));
        dao.updateLocation("t_p", 30, "Beijing");
        back = dao.queryById("t_p", 30);
        // Mapping shown here: title takes text, thumbPath takes sns, height the comment count,
        // orientation the praise count, rotation the praise status and description the location.
        assertEquals(Arrays.asList("edited", "1,2", 7, 4, 1, "Beijing"),
                Arrays.asList(back.title, back.thumbPath, back.height, back.orientation, back.rotation, back.description));
        dao.deleteByIds("t_p", "20,40");
        // 5 posts minus ranks 20 and 40 leaves 10, 30 and 50, so 3.
        assertEquals(3, dao.queryByIdRange("t_p", 0, 0, Integer.MAX_VALUE).size());

        AlbumInfo event = new AlbumInfo();
        event.type = 77;
        event.title = "Trip";
        // folders holds post ranks; rank 20 was deleted above.
        event.folders = new ArrayList<>(Arrays.asList(10, 30, 20));
        ArrayList<AlbumInfo> events = new ArrayList<>(Arrays.asList(event));
        new EventAlbumDao().insertAll(events);
        // The links from the event to its posts are saved through a separate store from the event
        // row.
        new com.um.youpai.dao.RelEventAlbumTimeLineDao().saveEventTimeLines(events);
        ArrayList<AlbumInfo> loaded = new EventAlbumDao().loadAll();
        assertEquals("Trip", loaded.get(0).title);
        assertEquals(new java.util.HashSet<>(event.folders), new java.util.HashSet<>(loaded.get(0).folders));
        // Only ranks still stored can be filled in: 30 and 10 remain, 20 is gone, giving the
        // edited post then t1.
        dao.loadItemsInto("t_p", loaded);
        assertEquals(Arrays.asList("edited", "t1"), Arrays.asList(loaded.get(0).items.get(0).title, loaded.get(0).items.get(1).title));
        new EventAlbumDao().deleteByIds(new ArrayList<>(Arrays.asList(77)));
        // Deleting by type 77 leaves no events.
        assertFalse(new EventAlbumDao().loadAll().size() > 0);
    }
}
