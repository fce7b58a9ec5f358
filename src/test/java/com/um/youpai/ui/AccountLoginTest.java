/*
 * Drives the login screen under Robolectric against the shared StandInServer and the App
 * singleton. Helpers open AccountLoginUI from More, fill its id and password fields and click
 * login, or click a platform button and complete that platform's authorize page. The tests cover a
 * name login that redirects to AccountMgrUI and survives restoreAccount, and the toasts for
 * refused input and a wrong password. They also cover a choice-mode login that only returns a
 * result, the user type derived from four id shapes, and Tencent then Sina logins ending as
 * different accounts.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.register;
import static com.um.youpai.Screens.awaitStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.um.standin.server.PlatformApi;
import com.um.standin.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.account.UserAccount;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Logging in from the one id field (and through Sina/Tencent), the rules it rests on, and the redirect after it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Clicking More's first row starts the login screen; follow returns the started activity, and
     * the cast relies on it being AccountLoginUI.
     */
    private static AccountLoginUI openFromMore() throws Exception {
        Activity more = Screens.open(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        more.findViewById(R.id.more_include_0).performClick();
        return (AccountLoginUI) Screens.follow(more);
    }

    private static void login(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.et_login_inputphone)).setText(id);
        ((EditText) login.findViewById(R.id.et_login_inputpsd)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        Screens.idle(0);
    }

    @Test
    public void loginByNameStoresTheAccountRestoredOnNextStartAndRedirectsToAccountManager() throws Exception {
        // register returns the new account's umId, which the assertions compare against the
        // logged-in account.
        String name = "lg" + Long.toString(System.nanoTime(), 36), umId = register(name, "secret1");
        AccountLoginUI login = openFromMore();
        // Both values carry spaces, yet the login is expected to succeed, so the screen must trim
        // the id and the password before sending them.
        login(login, "  " + name + " ", " secret1  ");
        // awaitStart returns the class name of the next activity started by the login screen, here
        // the account manager.
        assertEquals(AccountMgrUI.class.getName(), awaitStart(login));
        assertTrue(login.isFinishing());
        assertEquals(umId, App.getInstance().getAccount().getUmId());
        assertEquals(name, App.getInstance().getAccount().getUserName());

        // Clearing the in-memory account and then calling the private restoreAccount by reflection
        // shows that the login was also saved persistently.
        App.getInstance().setAccount(null);
        ReflectionHelpers.callInstanceMethod(App.getInstance(), "restoreAccount");
        assertEquals(umId, App.getInstance().getAccount().getUmId());
        // A fresh login screen is expected to fill its id field with the last logged-in user name.
        assertEquals(name, ((EditText) Screens.open(AccountLoginUI.class, new Intent())
                .findViewById(R.id.et_login_inputphone)).getText().toString());
    }

    @Test
    public void fieldRulesWrongPasswordAndChoiceModeGiveNoLoginOrNoRedirect() throws Exception {
        String name = "lr" + Long.toString(System.nanoTime(), 36), umId = register(name, "secret1");
        // In choice mode the screen must hand back a result instead of redirecting, as the checks
        // after the umId login show.
        Intent choice = new Intent(RuntimeEnvironment.getApplication(), AccountLoginUI.class).putExtra("CHOICE_MODE", true);
        AccountLoginUI login = Screens.open(AccountLoginUI.class, choice);
        // Each row is id, password and the name of the string resource shown as toast: a blank id,
        // and passwords of 5 (after trimming) and 33 characters.
        String[][] refused = { { " ", "secret1", "login_id_NullPrompt" }, { name, "  abc12  ", "login_pwdTips" },
                { name, "a123456789b123456789c123456789d12", "login_pwdTips" } };
        for (String[] r : refused) {
            login(login, r[0], r[1]);
            // The resource id is looked up by name, so each row can state its expected message as
            // a plain string.
            int text = login.getResources().getIdentifier(r[2], "string", login.getPackageName());
            assertEquals(login.getString(text), ShadowToast.getTextOfLatestToast());
        }
        login(login, name, "secret2");
        // A wrong password is refused asynchronously, so the toast is polled for up to 10000 ms
        // and afterwards no account may be set.
        Screens.waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(App.getInstance().getAccount());

        // The umId itself is accepted as a login id with the account's password.
        login(login, umId, "secret1");
        Screens.waitFor(login::isFinishing, 10000);
        // In choice mode a successful login finishes with RESULT_OK and starts no activity, unlike
        // the redirect in the first test.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(umId, App.getInstance().getAccount().getUmId());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // An 8-digit number, an 11-digit number starting with 1, an e-mail address and a plain
        // name must give user types 1, 2, 3 and 4 in that order.
        int[] types = new int[4];
        String[] ids = { "10000001", "13812345678", "me@mail.example", "some_name" };
        for (int i = 0; i < 4; i++) {
            types[i] = new UserAccount(ids[i], "secret1", true, true).getUserType();
        }
        assertEquals("[1, 2, 3, 4]", Arrays.toString(types));
    }

    /** Authorizes on the platform stand-in as the WebView would: the authorize page redirects to the app's URI. */
    private static Activity authorize(Activity login, int button) throws Exception {
        // The platform button starts an authorize page whose content view's first child is the
        // WebView.
        login.findViewById(button).performClick();
        Activity page = Screens.follow(login);
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The URL the WebView last loaded is fetched directly with redirects turned off, so the
        // Location header holds the target the authorize page redirects to.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        // Handing that target to the page's WebViewClient must be intercepted (returns true) and
        // must close the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
        assertTrue(page.isFinishing());
        return page;
    }

    @Test
    public void tencentAndSinaLoginEndLoggedInWithTheirOwnAccounts() throws Exception {
        // Platform accounts 1 and 2 are given ids from nanoTime, so each run logs in as new Sina
        // and Tencent users.
        PlatformApi platforms = PlatformApi.of(StandInServer.shared());
        platforms.setAccount(1, "s" + System.nanoTime(), "Sina", null);
        platforms.setAccount(2, "t" + System.nanoTime(), "Tencent", null);

        AccountLoginUI login = openFromMore();
        authorize(login, R.id.act_login_tengxun);
        assertEquals(AccountMgrUI.class.getName(), awaitStart(login));
        UserAccount tencent = App.getInstance().getAccount();
        // Both platform logins are expected to leave 6 as the account's last login type.
        assertEquals(6, tencent.getLastLoginType());

        App.getInstance().setAccount(null);
        Activity second = Screens.open(AccountLoginUI.class, new Intent());
        Activity page = authorize(second, R.id.act_login_sina);
        // The Sina page's result is delivered by hand to the second login screen before its
        // redirect is awaited; the Tencent path needs no such step.
        shadowOf(second).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(AccountMgrUI.class.getName(), awaitStart(second));
        assertEquals(6, App.getInstance().getAccount().getLastLoginType());
        // The two platforms must yield different umIds, so they are separate accounts.
        assertTrue(!tencent.getUmId().equals(App.getInstance().getAccount().getUmId()));
    }
}
