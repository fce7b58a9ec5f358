/*
 * Exercises following and platform friends under Robolectric against StandInServer. user() and
 * login() create and sign in accounts through Requests, drain() waits for both background
 * executors, and bind() completes a platform sign-in page so ROpenFriendsAddedUI has a bound
 * account. Tests alternate between direct requests through send() and the screens that issue the
 * same requests, then read screen fields (fans, idols, items, friends) or PlatformApi posts. The
 * server is shared, so each platform test prefixes its account and friend ids with
 * System.nanoTime() to keep its rows apart.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.open.share.AuthorizeActivity;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.um.standin.server.PlatformApi;
import com.um.standin.server.StandInServer;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Requests;
import com.um.youpai.Screens;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.album.model.NameIndexEntry;
import com.um.youpai.net.RequestManager;
import com.um.youpai.dao.FriendDao;
import com.um.youpai.request.FansListRequest;
import com.um.youpai.request.FollowActionRequest;
import com.um.youpai.request.FriendIdsRequest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Idols and fans, following and unfollowing, friends found through a bound platform and inviting them. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private static String login(String mail) throws Exception {
        // A result of 0 means the login succeeded; drain() then lets the account load so
        // getAccount() returns the new umId.
        assertEquals(0, Requests.login(mail, "secret1"));
        drain();
        return App.getInstance().getAccount().getUmId();
    }

    /** Registers a fresh e-mail account and logs in with it; returns {umId, mail}. */
    private static String[] user(String name) throws Exception {
        String[] u = Requests.user(name);
        drain();
        return u;
    }

    /** Waits until the platform task thread and the request pool have finished all work queued so far. */
    private static void drain() throws Exception {
        // Platform tasks run on one thread, so this marker running means everything queued ahead
        // of it has run.
        AtomicBoolean tasks = new AtomicBoolean();
        TaskExecutor.getInstance().submit(new Task() {
            public void run() {
                tasks.set(true);
            }
        });
        Screens.waitFor(tasks::get, 10000);
        // Five tasks that each block until all five have started; if the pool has at most five
        // threads, they can all be running only once no earlier request still holds a thread.
        CountDownLatch all = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            RequestManager.getInstance().submit(() -> {
                all.countDown();
                try {
                    all.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
            });
        }
        Screens.waitFor(() -> all.getCount() == 0, 10000);
        Screens.idle(0);
    }

    /** The add-friends screen, opened from the signed-in user's friends screen. */
    private static ROpenFriendsAddedUI addFriends(String me) throws Exception {
        // Tab 1 of the signed-in user's own friends screen, which carries the add-friends entry.
        RFriendsUI friends = Screens.open(RFriendsUI.class, friendsOf(RFriendsUI.class, me, 1));
        friends.findViewById(R.id.addFriendParent).performClick();
        return (ROpenFriendsAddedUI) Screens.follow(friends);
    }

    /** Taps a platform row, signs in on the platform stand-in's authorize page and returns to the screen. */
    private static void bind(ROpenFriendsAddedUI added, int row) throws Exception {
        added.findViewById(row).performClick();
        // Tapping the row starts the authorize screen; its intent is kept so the result can be
        // delivered back against it.
        Intent request = shadowOf(added).getNextStartedActivity();
        AuthorizeActivity auth = Screens.open(AuthorizeActivity.class, request);
        WebView web = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
        // The page's URL is fetched directly with redirects turned off, so the callback URL can be
        // read from the Location header.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        // Passing that callback to the page's WebViewClient completes the authorization; the
        // client must claim the URL and close the screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
        assertTrue(auth.isFinishing());
        // A result is forwarded only if the authorize screen set one; Robolectric does not deliver
        // it by itself.
        if (shadowOf(auth).getResultIntent() != null) {
            shadowOf(added).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        }
        Screens.idle(0);
        drain();
        // Drained twice: work run during the first drain can queue follow-up work on the other
        // executor.
        drain();
    }

    private static Intent friendsOf(Class<?> screen, String umId, int tab) {
        DisplaySettings who = new DisplaySettings();
        // The viewed user's umId travels in the wallpaper field of DisplaySettings, and extraUType
        // picks the tab; 1 and 2 are the values used here.
        who.wallpaper = umId;
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra", who).putExtra("extraUType", tab);
    }

    /** Taps the follow button of a list row, as the user does. */
    private static void tapFollow(ListView list, int position) {
        // A fresh row view is built from the adapter and its right-hand button clicked, so the
        // list need not be laid out.
        list.getAdapter().getView(position, null, list).findViewById(R.id.right).performClick();
    }

    private static FriendItem only(ArrayList list, String umId) {
        // Exactly one entry, the given user, returned for relation checks.
        assertEquals(1, list.size());
        FriendItem f = (FriendItem) list.get(0);
        assertEquals(umId, f.umId);
        return f;
    }

    @Test
    public void idolsAndFansFollowAndUnfollowChangeBothSides() throws Exception {
        String[] b = user("ib"), a = user("ia");
        // a follows b by a direct request; action 1 follows and action 2 unfollows, as the later
        // test shows.
        assertEquals(0, send((id, cb) -> new FollowActionRequest(a[0], b[0], 1, id, cb)).getInt("result_code"));

        login(b[1]);
        RFriendsUI bs = Screens.open(RFriendsUI.class, friendsOf(RFriendsUI.class, b[0], 2));
        Screens.waitFor(() -> bs.fans.size() == 1, 10000);
        assertEquals(FriendItem.RELATION_FOLLOWER, only(bs.fans, a[0]).relation);
        assertTrue(bs.idols.isEmpty());
        // b follows a back from the fans list, which makes both entries mutual.
        tapFollow(bs.fansList.getRefreshableView(), 0);
        Screens.waitFor(() -> bs.idols.size() == 1, 10000);
        assertEquals(FriendItem.RELATION_MUTUAL, only(bs.idols, a[0]).relation);
        assertEquals(FriendItem.RELATION_MUTUAL, only(bs.fans, a[0]).relation);

        login(a[1]);
        // Signed in as a, viewing b's lists on the other-user screen: a is b's only fan and only
        // idol.
        RFriendsOtherUI others = Screens.open(RFriendsOtherUI.class, friendsOf(RFriendsOtherUI.class, b[0], 2));
        Screens.waitFor(() -> others.fans.size() == 1 && others.idols.size() == 1, 10000);
        only(others.fans, a[0]);
        only(others.idols, a[0]);

        RFriendsUI as = Screens.open(RFriendsUI.class, friendsOf(RFriendsUI.class, a[0], 1));
        Screens.waitFor(() -> as.idols.size() == 1 && as.fans.size() == 1, 10000);
        assertEquals(FriendItem.RELATION_MUTUAL, only(as.idols, b[0]).relation);
        // a unfollows b from the idols list; b still follows a, so b stays a fan with relation
        // FOLLOWER.
        tapFollow(as.idolsList.getRefreshableView(), 0);
        Screens.waitFor(() -> as.idols.isEmpty(), 10000);
        // The extra idle gives a late refresh that would re-add the idol a chance to run before
        // the final check.
        Screens.idle(100);
        assertTrue(as.idols.isEmpty());
        assertEquals(FriendItem.RELATION_FOLLOWER, only(as.fans, b[0]).relation);
    }

    @Test
    public void addFriendsShowsAppUsersOnTheBoundPlatformAndItsFriends() throws Exception {
        PlatformApi sina = PlatformApi.of(StandInServer.shared());
        // A unique prefix per run keeps this test's platform accounts and friends apart on the
        // shared server.
        String tag = "s" + System.nanoTime();
        String b = user("pb")[0];
        // Platform 1 pairs with row item_0 in these tests, and platform 2 with item_1.
        sina.setAccount(1, tag + "b", tag + "-B", null);
        bind(addFriends(b), R.id.item_0);
        String a = user("pa")[0];
        sina.setAccount(1, tag + "a", tag + "-A", null);
        // a's platform account gets one platform friend who is not an app user.
        sina.addFriend(1, tag + "f", tag + "-friend", null);
        bind(addFriends(a), R.id.item_0);

        ROpenFriendsAddedUI added = addFriends(a);
        // b is listed because b is an app user bound on the same platform; the row carries b's
        // platform nickname and platform number.
        Screens.waitFor(() -> find(added.items, b) != null, 10000);
        FriendItem found = find(added.items, b);
        assertEquals(tag + "-B", found.openNickName);
        assertEquals(1, found.comefrom);
        assertEquals(FriendItem.RELATION_NONE, found.relation);
        ListView rows = added.listView;
        // indexOf maps the found item to the row position the adapter expects.
        rows.getAdapter().getView(added.items.indexOf(found), null, rows).findViewById(R.id.right).performClick();
        Screens.waitFor(() -> find(added.items, b).relation == FriendItem.RELATION_FOLLOWING, 10000);

        // Tapping the bound row now opens that platform's friend list instead of the sign-in page.
        added.findViewById(R.id.item_0).performClick();
        ROpenFriendsListUI list = (ROpenFriendsListUI) Screens.follow(added);
        Screens.waitFor(() -> entry(list, tag + "-friend") >= 0, 10000);
    }

    @Test
    public void inviteSendsAMentionPostThroughThePlatform() throws Exception {
        PlatformApi sina = PlatformApi.of(StandInServer.shared());
        String tag = "i" + System.nanoTime();
        String a = user("va")[0];
        sina.setAccount(1, tag + "a", tag + "-A", null);
        sina.addFriend(1, tag + "f", tag + "-pal", null);
        ROpenFriendsAddedUI added = addFriends(a);
        bind(added, R.id.item_0);
        added.findViewById(R.id.item_0).performClick();
        ROpenFriendsListUI list = (ROpenFriendsListUI) Screens.follow(added);
        Screens.waitFor(() -> entry(list, tag + "-pal") >= 0, 10000);
        ListView rows = list.contactListView.getRefreshableView();
        ((CheckBox) rows.getAdapter().getView(entry(list, tag + "-pal"), null, rows).findViewById(R.id.ContactList_item_checkbox))
                .setChecked(true);
        list.findViewById(R.id.topConfrimBtn).performClick();
        ROpenFriendsInviteUI invite = (ROpenFriendsInviteUI) Screens.follow(list);
        invite.findViewById(R.id.topConfrimBtn).performClick();
        // Sending closes the invite screen at once; the post is made in the background.
        assertTrue(invite.isFinishing());
        // The expected post starts with an @mention of the chosen friend's nickname and ends with
        // the invite text.
        Screens.waitFor(() -> sent(sina, "@" + tag + "-pal") != null, 10000);
        PlatformApi.Post post = sent(sina, "@" + tag + "-pal");
        assertEquals(tag + "a", post.account);
        assertTrue(post.text.endsWith(invite.inputEditText.getText().toString()));
    }

    @Test
    public void platformFriendsPageOnFromWhatIsLoaded() throws Exception {
        PlatformApi tencent = PlatformApi.of(StandInServer.shared());
        String tag = "t" + System.nanoTime();
        String a = user("ta")[0];
        tencent.setAccount(2, tag + "a", tag + "-A", null);
        // 31 friends: one full page of 30 plus one, so a second page is needed.
        for (int i = 0; i < 31; i++) {
            tencent.addFriend(2, tag + i, tag + "-" + i, null);
        }
        ROpenFriendsAddedUI added = addFriends(a);
        bind(added, R.id.item_1);
        added.findViewById(R.id.item_1).performClick();
        ROpenFriendsListUI list = (ROpenFriendsListUI) Screens.follow(added);
        drain();
        // the end of the list asks for more while the last page came full (30)
        for (int page = list.friends.size(); page == 30;) {
            // page becomes the number of entries loadMore added, minus the size before plus the
            // size after: with 30 loaded and one more arriving, page = -30 + 31 = 1 and the loop
            // stops; a full page of 30 would ask again.
            page = -list.friends.size();
            list.loadMore();
            drain();
            page += list.friends.size();
        }
        int mine = 0;
        for (Object o : list.friends) {
            // Only this test's friends are counted, since the list can hold entries from other
            // tests on the shared server.
            mine += ((NameIndexEntry) o).displayName.startsWith(tag) ? 1 : 0;
        }
        assertEquals(31, mine);
    }

    /** Follow results and their relation values, idol pages by the follow row id (fid), and the local friend table. */
    @Test
    public void relationsPagingByFidAndTheFriendTable() throws Exception {
        String[] c = { user("r1")[0], user("r2")[0], user("r3")[0] };
        String a = user("ra")[0];
        for (String to : c) {
            // A successful follow returns the new relation in result_obj.
            assertEquals(FriendItem.RELATION_FOLLOWING, send((id, cb) -> new FollowActionRequest(a, to, 1, id, cb)).getInt("result_obj"));
        }
        // Following c[0] a second time still succeeds and reports the same relation.
        Bundle again = send((id, cb) -> new FollowActionRequest(a, c[0], 1, id, cb));
        assertEquals(0, again.getInt("result_code"));
        assertEquals(FriendItem.RELATION_FOLLOWING, again.getInt("result_obj"));
        // After the user: at most 2 rows, below fid Integer.MAX_VALUE, direction 0; rows come
        // newest follow first, so c[2] then c[1] with falling fid.
        ArrayList<FriendItem> first = page(send((id, cb) -> new FriendIdsRequest(id, cb, a, 2, Integer.MAX_VALUE, 0)));
        assertEquals(c[2], first.get(0).umId);
        assertEquals(c[1], first.get(1).umId);
        assertTrue(first.get(0).fid > first.get(1).fid);
        // Older than c[1]'s fid leaves only c[0].
        ArrayList<FriendItem> older = page(send((id, cb) -> new FriendIdsRequest(id, cb, a, 2, first.get(1).fid, 0)));
        assertEquals(1, older.size());
        assertEquals(c[0], older.get(0).umId);
        // Direction 1 pages the other way: above c[0]'s fid gives c[1] and c[2].
        assertEquals(2, page(send((id, cb) -> new FriendIdsRequest(id, cb, a, 2, older.get(0).fid, 1))).size());
        // c[0]'s only fan is a, and c[0] does not follow a back, so the relation is NONE.
        FriendItem fan = page(send((id, cb) -> new FansListRequest(id, cb, c[0], 20, Integer.MAX_VALUE, 0))).get(0);
        assertEquals(a, fan.umId);
        assertEquals(FriendItem.RELATION_NONE, fan.relation);

        FriendDao dao = new FriendDao();
        // Replacing with overlapping pages keeps each user once: first, older, then first again
        // leave three rows, not five.
        dao.replaceAll("r_idols", first);
        dao.replaceAll("r_idols", older);
        dao.replaceAll("r_idols", first);
        // Read from the top with limit 20: c[2] first and c[0], still FOLLOWING, last.
        ArrayList<FriendItem> all = dao.queryByFid("r_idols", true, Integer.MAX_VALUE, false, 20);
        assertEquals(3, all.size());
        assertEquals(c[2], all.get(0).umId);
        assertEquals(FriendItem.RELATION_FOLLOWING, all.get(2).relation);
        // Starting at c[0]'s fid with limit 1 returns the next row above it, c[1].
        ArrayList<FriendItem> above = dao.queryByFid("r_idols", false, older.get(0).fid, true, 1);
        assertEquals(c[1], above.get(0).umId);
        // The fid range from c[0] to c[1] returns both, so both ends are included.
        assertEquals(2, dao.queryByFidRange("r_idols", older.get(0).fid, first.get(1).fid).size());
        // Unfollowing c[1] (action 2) also drops it from the local table, leaving two rows.
        assertEquals(0, send((id, cb) -> new FollowActionRequest(a, c[1], 2, id, cb)).getInt("result_code"));
        assertEquals(2, dao.queryByFid("r_idols", true, Integer.MAX_VALUE, false, 20).size());
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<FriendItem> page(Bundle b) {
        assertEquals(0, b.getInt("result_code"));
        // result_obj holds the page as a serialized list.
        return (ArrayList<FriendItem>) b.getSerializable("result_obj");
    }

    private static FriendItem find(ArrayList items, String umId) {
        for (Object o : items) {
            if (umId.equals(((FriendItem) o).umId)) {
                return (FriendItem) o;
            }
        }
        return null;
    }

    private static int entry(ROpenFriendsListUI list, String name) {
        for (int i = 0; i < list.friends.size(); i++) {
            if (name.equals(((NameIndexEntry) list.friends.get(i)).displayName)) {
                return i;
            }
        }
        return -1;
    }

    private static PlatformApi.Post sent(PlatformApi api, String prefix) {
        // Iterates under the list's monitor and returns the first post whose text starts with the
        // prefix, or null.
        synchronized (api.posts) {
            for (PlatformApi.Post p : api.posts) {
                if (p.text != null && p.text.startsWith(prefix)) {
                    return p;
                }
            }
        }
        return null;
    }
}
