/*
 * Drives the sharing-accounts screen (ShareMgrUI) through binding and unbinding each platform, and
 * checks three things: what the screen shows, what the app keeps in its token preferences, and
 * what the server restores on login. The private bind taps a platform's row button and, for every
 * platform but 3, runs signIn. signIn fetches the sign-in address itself with redirects off and
 * hands the redirect back to the WebView's client. restoredFromServer first lets queued platform
 * tasks run, then asks the server for its tokens and reads which platforms end up authorized;
 * waitForServer repeats that until a condition holds. The static bind(int...) is also used by
 * SharePreviewTest to bind accounts before sharing.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.send;
import static com.um.youpai.Requests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.open.share.ShareManager;
import com.open.share.qqzone.userinfo.QQZoneUserInfoTask;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.um.standin.server.PlatformApi;
import com.um.standin.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.request.WeiboInfoRequest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding and unbinding the platforms from More → sharing accounts, through each platform's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareMgrTest {

    /**
     * The platform's sign-in page that the screen opened: the WebView can't show it here, so the page's address is asked
     * of the platform stand-in, and its redirect (with the granted token) goes to the page's client as a real page
     * would send it; Sina's answer then goes back to the screen as its activity result.
     */
    static void signIn(Activity screen) throws Exception {
        // The sign-in page is the activity the screen just started; the first child of its content
        // view is cast to the WebView that loaded the address.
        Activity page = Screens.follow(screen);
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Fetching the last loaded address with redirects turned off keeps the Location header of
        // the answer, which is the redirect carrying the token rather than the page it leads to.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        String redirect = c.getHeaderField("Location");
        c.disconnect();
        // A true return means the client took the redirect itself, after which the page must
        // already be finishing.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertTrue(page.isFinishing());
        // Only a page that set a result intent passes it back to the screen; a page with none has
        // nothing to deliver here.
        if (shadowOf(page).getResultIntent() != null) {
            shadowOf(screen).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        }
        Screens.idle(0);
    }

    /**
     * The platforms the server holds tokens for, as a login restores them (GetWeiboInfo), in place of the local ones;
     * first the platform tasks (user info, whose callback sends the token) run out.
     */
    private static List<Integer> restoredFromServer(String umId) throws Exception {
        // The flag turns true only once the executor runs this marker task, so waiting on it gives
        // the tasks submitted before it their turn first.
        AtomicBoolean drained = new AtomicBoolean();
        TaskExecutor.getInstance().submit(new Task() {
            @Override
            public void run() {
                drained.set(true);
            }
        });
        Screens.waitFor(drained::get, 10000);
        // A result_code of 0 is required before the local authorization is read back, so a failed
        // restore cannot pass as an empty one.
        assertEquals(0, send((id, cb) -> new WeiboInfoRequest(umId, "1,2,5,3", id, cb)).getInt("result_code"));
        List<Integer> bound = new ArrayList<>();
        // The list keeps the order 1, 2, 5, 3, so a caller can compare it directly with a list in
        // that order, as the unbinding check does with [2, 5, 3].
        for (int p : new int[] {1, 2, 5, 3}) {
            if (ShareManager.getInstance().isAuthorized(p, App.getInstance())) {
                bound.add(p);
            }
        }
        return bound;
    }

    private static void waitForServer(String umId, Predicate<List<Integer>> holds) throws Exception {
        // Each poll runs a whole restore; a checked exception is rethrown as an AssertionError
        // because the lambda cannot throw it.
        Screens.waitFor(() -> {
            try {
                return holds.test(restoredFromServer(umId));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    private static String text(ShareMgrUI ui, int platform, int id) {
        // A platform's row is found by the tag platform + 100, e.g. 101 for platform 1, and the id
        // picks the TextView within that row.
        return ((TextView) ui.findViewById(R.id.openPlatforms_parent).findViewWithTag(platform + 100).findViewById(id)).getText().toString();
    }

    /** Taps the platform's bind button on the screen and signs in there (QQ signs in without a page). */
    private static void bind(ShareMgrUI mgr, int platform) throws Exception {
        mgr.findViewById(R.id.openPlatforms_parent).findViewWithTag(platform + 100).findViewById(R.id.open_bindBtn).performClick();
        // Platform 3 binds without a page, so it skips signIn; every platform then waits until
        // ShareManager reports it authorized.
        if (platform != 3) {
            signIn(mgr);
        }
        Screens.waitFor(() -> ShareManager.getInstance().isAuthorized(platform, mgr), 10000);
    }

    /** Binds the platforms from More → sharing accounts, as a user does before sharing. */
    static void bind(int... platforms) throws Exception {
        // One screen is opened for the whole call, the platforms are bound on it in the order
        // given, and it is finished afterwards.
        ShareMgrUI mgr = Screens.open(ShareMgrUI.class, new Intent(RuntimeEnvironment.getApplication(), ShareMgrUI.class));
        for (int p : platforms) {
            bind(mgr, p);
        }
        mgr.finish();
    }

    @Test
    public void bindingShowsTheAccountAndSavesTheTokenOnTheServerUnbindingClearsBoth() throws Exception {
        // The tag is nanoTime in base 36, which makes this run's account names unique, so a name
        // seen on screen can only come from this binding.
        String umId = user("sh")[0], tag = Long.toString(System.nanoTime(), 36);
        PlatformApi api = PlatformApi.of(StandInServer.shared());
        int[] platforms = {1, 2, 5, 3};
        for (int p : platforms) {
            // Each platform's account is named "name" + p + tag and gets its own picture address.
            api.setAccount(p, "name" + p + tag, "name" + p + tag, "http://head.example/" + p);
        }
        Activity more = Screens.open(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        // The more_include_1 entry on More starts the sharing-accounts screen, which follow
        // returns.
        more.findViewById(R.id.more_include_1).performClick();
        ShareMgrUI mgr = (ShareMgrUI) Screens.follow(more);
        for (int p : platforms) {
            // Each row must start as unbound; after binding, the username must turn into the
            // account name and the button into log out.
            assertEquals(mgr.getString(R.string.shareMgr_nobind), text(mgr, p, R.id.open_account_username));
            bind(mgr, p);
            Screens.waitFor(() -> ("name" + p + tag).equals(text(mgr, p, R.id.open_account_username)), 10000);
            assertEquals(mgr.getString(R.string.shareMgr_logout), text(mgr, p, R.id.open_bindBtn));
        }
        List<Integer> announced = new ArrayList<>();
        // Collects, in sending order, the platform id carried by each "com.open.share" broadcast;
        // 0 stands for a missing extra.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.open.share".equals(i.getAction())) {
                announced.add(i.getIntExtra("bundle_key_open", 0));
            }
        }
        // Only 2, 5 and 3 are announced; platform 1's sign-in reaches the screen through the
        // activity result in signIn instead.
        assertEquals(Arrays.asList(2, 5, 3), announced);

        // The server must hold all four tokens before unbinding starts, or the later check could
        // pass without anything being removed.
        waitForServer(umId, bound -> bound.size() == 4);
        // The account name is kept in the preferences file named by getTokenKey(1), under "name".
        assertEquals("name1" + tag, App.getInstance().getSharedPreferences(ShareManager.getInstance().getTokenKey(1), 0).getString("name", null));

        // Tag 101 is platform 1's row; while it is bound, its button logs out.
        mgr.findViewById(R.id.openPlatforms_parent).findViewWithTag(101).findViewById(R.id.open_bindBtn).performClick();
        assertEquals(mgr.getString(R.string.shareMgr_nobind), text(mgr, 1, R.id.open_account_username));
        assertFalse(ShareManager.getInstance().isAuthorized(1, mgr));
        // The server side is cleared too: its restore must now give exactly 2, 5, 3.
        waitForServer(umId, bound -> bound.equals(Arrays.asList(2, 5, 3)));
    }

    /** A Tencent account without a picture is kept with no picture, not the bogus "/100". */
    @Test
    public void aTencentAccountWithoutPictureIsKeptWithoutOne() throws Exception {
        String name = "np" + System.nanoTime();
        // Platform 2's account is set up with a null picture address.
        PlatformApi.of(StandInServer.shared()).setAccount(2, name, name, null);
        bind(2);
        SharedPreferences token = App.getInstance().getSharedPreferences(ShareManager.getInstance().getTokenKey(2), 0);
        // The name showing up in platform 2's token preferences marks the end of saving, before
        // the picture is checked.
        Screens.waitFor(() -> name.equals(token.getString("name", null)), 10000);
        // With "" as the default, the check passes both when no head is stored and when an empty
        // one is, and fails on any other stored value.
        assertEquals("", token.getString("head", ""));
    }

    /** QQ user info that cannot be fetched (QQ unreachable) still answers the screen, with no user instead of a blank one. */
    @Test
    public void qqUserInfoThatCannotBeFetchedAnswersWithNoUser() throws Exception {
        String base = System.getProperty("open.qq.base");
        // The QQ base is pointed at a local port where nothing listens, so the user-info fetch
        // cannot succeed.
        System.setProperty("open.qq.base", "http://127.0.0.1:1");
        try {
            Object[] answer = new Object[1];
            // The callback turns a null result into "no user", so a blank result object reaching
            // it would fail the assertion instead.
            new QQZoneUserInfoTask(new Bundle(), (id, result) -> {
                answer[0] = result == null ? "no user" : result;
                return true;
            }).run();
            assertEquals("no user", answer[0]);
        } finally {
            System.setProperty("open.qq.base", base);
        }
    }

    @Test
    public void aTokenCountsUntilItExpiresAndAnExpiredOneIsDropped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Expiries are absolute times in milliseconds: Sina and Renren run out a minute from now,
        // Tencent ran out 1 ms ago and QQ 1 s ago.
        long now = System.currentTimeMillis();
        SinaTokenBean sina = new SinaTokenBean();
        sina.access_token = "s";
        sina.name = "sina name";
        sina.expires_in = now + 60000;
        TenTokenBean tencent = new TenTokenBean();
        tencent.access_token = "t";
        tencent.expires_in = now - 1;
        RenrenTokenBean renren = new RenrenTokenBean();
        renren.access_token = "r";
        renren.session_expires_in = now + 60000;
        TenTokenBean qq = new TenTokenBean();
        qq.access_token = "q";
        qq.openid = "o";
        qq.expires_in = now - 1000;
        // The array is indexed by platform id (1 Sina, 2 Tencent, 3 QQ, 5 Renren), so tokens[p] in
        // the loop picks each platform's bean; indexes 0 and 4 are never read.
        Object[] tokens = {null, sina, tencent, qq, null, renren};
        for (int p : new int[] {1, 2, 3, 5}) {
            TokenStore.save(app, ShareManager.getInstance().getTokenKey(p), tokens[p]);
        }
        // The screen is opened only after every token is saved, so its rows come from these stored
        // tokens.
        ShareMgrUI mgr = Screens.open(ShareMgrUI.class, new Intent(app, ShareMgrUI.class));
        // The live Sina token shows its name. Renren is live but has no name and shows the
        // authorized label. The expired Tencent and QQ tokens show as unbound.
        assertEquals("sina name", text(mgr, 1, R.id.open_account_username));
        assertEquals(mgr.getString(R.string.shareMgr_nobind), text(mgr, 2, R.id.open_account_username));
        assertEquals(mgr.getString(R.string.shareMgr_authed), text(mgr, 5, R.id.open_account_username));
        assertEquals(mgr.getString(R.string.shareMgr_nobind), text(mgr, 3, R.id.open_account_username));
        // Tencent's expired token is dropped, leaving its preferences file empty, while the live
        // Sina token is left as saved.
        assertTrue(app.getSharedPreferences(ShareManager.getInstance().getTokenKey(2), 0).getAll().isEmpty());
        assertEquals("s", app.getSharedPreferences(ShareManager.getInstance().getTokenKey(1), 0).getString("access_token", null));
    }
}
