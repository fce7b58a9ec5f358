/*
 * Tests password recovery and password change for registered users against the shared
 * StandInServer. openFindPassword walks from More through the login screen and "forgot password"
 * to a chosen recovery row and returns the three screens it passed. Phone recovery takes a sent
 * code and a new password, then logs in and redirects. E-mail recovery only sends a code and
 * returns to login. The change test checks local refusals and a server refusal before a valid
 * change replaces the password.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.awaitCode;
import static com.um.youpai.Requests.login;
import static com.um.youpai.Requests.register;
import static com.um.youpai.Screens.click;
import static com.um.youpai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding a lost password by phone and by e-mail from the login screen, and changing it from the account manager. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    /** More → account row → login → "forgot password" → the choice row with the given id. */
    private static Activity[] openFindPassword(int row) throws Exception {
        Activity more = Screens.open(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        click(more, R.id.more_include_0);
        Activity login = Screens.follow(more);
        click(login, R.id.tv_forgetpsd);
        Activity choice = Screens.follow(login);
        click(choice, row);
        // The array holds the login, choice and recovery screens in that order, so tests can check
        // which of them finished.
        return new Activity[] { login, choice, Screens.follow(choice) };
    }

    @Test
    public void findPasswordByPhoneSetsTheNewOneAndLogsInWithIt() throws Exception {
        // An 11-digit phone from nanoTime, "15" plus nine zero-padded digits, so each run
        // registers a new number.
        String phone = "15" + String.format("%09d", System.nanoTime() % 1000000000L);
        register(phone, "secret1");
        Activity[] screens = openFindPassword(R.id.findPwdPhone);
        Activity find = screens[2];
        type(find, R.id.phoneET, phone);
        click(find, R.id.getVerifycodeBtn);
        String code = awaitCode(phone);
        // The code button turns disabled once the send has gone through, so the code is entered
        // only after that.
        Screens.waitFor(() -> !find.findViewById(R.id.getVerifycodeBtn).isEnabled(), 10000);
        type(find, R.id.verifyCodeET, code);
        // The confirm button is clicked twice: after the code, then after the new password typed
        // into mailET.
        click(find, R.id.topConfrimBtn);
        type(find, R.id.mailET, "secret2");
        click(find, R.id.topConfrimBtn);
        // Success starts the account manager from the recovery screen and finishes both the login
        // and choice screens.
        Screens.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null, 10000);
        assertEquals(AccountMgrUI.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screens[0].isFinishing() && screens[1].isFinishing());
        assertEquals(phone, App.getInstance().getAccount().getPhone());
        // The old password is refused with 1 and the new one accepted with 0.
        assertEquals(1, login(phone, "secret1"));
        assertEquals(0, login(phone, "secret2"));
    }

    @Test
    public void findPasswordByEmailSendsTheCodeThereAndReturnsToLogin() throws Exception {
        String mail = "fp" + System.nanoTime() + "@mail.example";
        register(mail, "secret1");
        Activity[] screens = openFindPassword(R.id.findpwdMail);
        type(screens[2], R.id.mailET, mail);
        click(screens[2], R.id.topConfrimBtn);
        // The code goes to the address on the server, but this path only reports the send and
        // returns to login.
        awaitCode(mail);
        Screens.waitFor(() -> screens[2].getString(R.string.findpwd_mail_send2Mail_success)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After 2500 ms of idle the recovery and choice screens close while the login screen stays
        // open.
        Screens.idle(2500);
        assertTrue(screens[2].isFinishing() && screens[1].isFinishing());
        assertTrue(!screens[0].isFinishing());
    }

    @Test
    public void changePasswordRefusesBadInputThenTheOldStopsWorkingAndTheNewWorks() throws Exception {
        String name = "pw" + Long.toString(System.nanoTime(), 36);
        register(name, "secret1");
        assertEquals(0, login(name, "secret1"));
        Activity mgr = Screens.open(AccountMgrUI.class, new Intent(RuntimeEnvironment.getApplication(), AccountMgrUI.class));
        click(mgr, R.id.modPwd);
        Activity mod = Screens.follow(mgr);
        // Rows are old password, new password and the expected toast resource: an unchanged
        // password, a 5-character new password, and a wrong old one that passes the local checks.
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
        // The wrong old password is refused by the server, so its toast is polled for after the
        // loop.
        Screens.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The new field still holds "secret2" from the last row, so only the old password is
        // retyped.
        type(mod, R.id.oldPwdET, "secret1");
        click(mod, R.id.topConfrimBtn);
        Screens.waitFor(() -> mod.getString(R.string.modifyPwd_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The screen is expected to finish within 3500 ms of idle after the success toast.
        Screens.idle(3500);
        assertTrue(mod.isFinishing());
        assertEquals(1, login(name, "secret1"));
        assertEquals(0, login(name, "secret2"));
    }
}
