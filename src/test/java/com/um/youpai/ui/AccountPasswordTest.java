package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.um.standin.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.HttpRequestTask;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.account.RegisterRequest;
import com.um.youpai.request.LoginRequest;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding a lost password by phone and by e-mail from the login screen, and changing it from the account manager. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle(0);
    }

    /** Runs one of the app's requests against the stand-in server and returns its result. */
    private static Bundle call(Function<ResultCallback, HttpRequestTask> request) throws Exception {
        Bundle[] out = new Bundle[1];
        RequestManager.getInstance().enqueue(request.apply((i, b) -> {
            out[0] = b;
            return false;
        }));
        Screens.waitFor(() -> out[0] != null, 10000);
        return out[0];
    }

    /** Registers the id (phone, e-mail or name) with the password on the stand-in server. */
    private static void register(String id, String password) throws Exception {
        assertEquals(0, call(cb -> new RegisterRequest(IdGenerator.nextId(), cb, new UserAccount(id, password, true, true)))
                .getInt("result_code"));
    }

    /** The server's answer to logging in with these credentials (0 = accepted; the app then holds the account). */
    private static int serverLogin(String id, String password) throws Exception {
        return call(cb -> new LoginRequest(id, password, true, true, IdGenerator.nextId(), cb)).getInt("result_code");
    }

    private static String awaitCode(String to) throws Exception {
        StandInServer server = StandInServer.shared();
        Screens.waitFor(() -> server.lastCode(to) != null, 10000);
        return server.lastCode(to);
    }

    /** More → account row → login → "forgot password" → the choice row with the given id. */
    private static Activity[] openFindPassword(int row) throws Exception {
        Activity more = Screens.open(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        click(more, R.id.more_include_0);
        Activity login = Screens.follow(more);
        click(login, R.id.tv_forgetpsd);
        Activity choice = Screens.follow(login);
        click(choice, row);
        return new Activity[] { login, choice, Screens.follow(choice) };
    }

    @Test
    public void findPasswordByPhoneSetsTheNewOneAndLogsInWithIt() throws Exception {
        String phone = "15" + String.format("%09d", System.nanoTime() % 1000000000L);
        register(phone, "secret1");
        Activity[] screens = openFindPassword(R.id.findPwdPhone);
        Activity find = screens[2];
        type(find, R.id.phoneET, phone);
        click(find, R.id.getVerifycodeBtn);
        String code = awaitCode(phone);
        Screens.waitFor(() -> !find.findViewById(R.id.getVerifycodeBtn).isEnabled(), 10000);
        type(find, R.id.verifyCodeET, code);
        click(find, R.id.topConfrimBtn);
        type(find, R.id.mailET, "secret2");
        click(find, R.id.topConfrimBtn);
        Screens.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null, 10000);
        assertEquals(AccountMgrUI.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screens[0].isFinishing() && screens[1].isFinishing());
        assertEquals(phone, App.getInstance().getAccount().getPhone());
        assertEquals(1, serverLogin(phone, "secret1"));
        assertEquals(0, serverLogin(phone, "secret2"));
    }

    @Test
    public void findPasswordByEmailSendsTheCodeThereAndReturnsToLogin() throws Exception {
        String mail = "fp" + System.nanoTime() + "@mail.example";
        register(mail, "secret1");
        Activity[] screens = openFindPassword(R.id.findpwdMail);
        type(screens[2], R.id.mailET, mail);
        click(screens[2], R.id.topConfrimBtn);
        awaitCode(mail);
        Screens.waitFor(() -> screens[2].getString(R.string.findpwd_mail_send2Mail_success)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        Screens.idle(2500);
        assertTrue(screens[2].isFinishing() && screens[1].isFinishing());
        assertTrue(!screens[0].isFinishing());
    }

    @Test
    public void changePasswordRefusesBadInputThenTheOldStopsWorkingAndTheNewWorks() throws Exception {
        String name = "pw" + Long.toString(System.nanoTime(), 36);
        register(name, "secret1");
        assertEquals(0, serverLogin(name, "secret1"));
        Activity mgr = Screens.open(AccountMgrUI.class, new Intent(RuntimeEnvironment.getApplication(), AccountMgrUI.class));
        click(mgr, R.id.modPwd);
        Activity mod = Screens.follow(mgr);
        String[][] refused = { { "secret1", "secret1", "modifyPwd_pwd_needDifferent" },
                { "secret1", "12345", "modifyPwd_newpwd_requirement" }, { "secret9", "secret2", null } };
        for (String[] r : refused) {
            type(mod, R.id.oldPwdET, r[0]);
            type(mod, R.id.newPwdET, r[1]);
            click(mod, R.id.topConfrimBtn);
            if (r[2] != null) {
                assertEquals(mod.getString(mod.getResources().getIdentifier(r[2], "string", mod.getPackageName())),
                        ShadowToast.getTextOfLatestToast());
            }
        }
        Screens.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(mod, R.id.oldPwdET, "secret1");
        click(mod, R.id.topConfrimBtn);
        Screens.waitFor(() -> mod.getString(R.string.modifyPwd_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        Screens.idle(3500);
        assertTrue(mod.isFinishing());
        assertEquals(1, serverLogin(name, "secret1"));
        assertEquals(0, serverLogin(name, "secret2"));
    }
}
