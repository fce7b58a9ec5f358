/*
 * Covers registration from its screens against the shared StandInServer. A name registration from
 * the login screen logs in and then binds a phone on the same screen, refusing a wrong code first.
 * Phone registration takes a sent code, re-enables the code button within 30 seconds, needs the
 * agreement checked and refuses a second registration of the same number. E-mail registration
 * checks the agreement page's URL and logs in. The last test checks each name and password rule
 * and a name that is already taken.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.awaitCode;
import static com.um.youpai.Requests.login;
import static com.um.youpai.Screens.awaitStart;
import static com.um.youpai.Screens.click;
import static com.um.youpai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering by user name (then binding a phone), by phone with a code and by e-mail; the agreement; the name rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    private static String phone() {
        // An 11-digit phone from nanoTime: "13" plus the last nine digits zero-padded.
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    @Test
    public void registerByNameLogsInThenBindsAPhoneWithItsCode() throws Exception {
        AccountLoginUI login = Screens.open(AccountLoginUI.class, new Intent(RuntimeEnvironment.getApplication(), AccountLoginUI.class));
        click(login, R.id.btn_createaccount);
        Activity reg = Screens.follow(login);
        String name = "rg" + Long.toString(System.nanoTime(), 36), phone = phone();
        type(reg, R.id.nameEditText, name);
        type(reg, R.id.psdEditText, "secret1");
        click(reg, R.id.loginBtn);
        // After registration the same screen shows the phone binding step, found by its bind
        // button.
        Screens.waitFor(() -> reg.findViewById(R.id.bindPhoneBtn) != null, 10000);
        assertEquals(name, App.getInstance().getAccount().getUserName());

        type(reg, R.id.phoneET, phone + " "); // a trailing space is trimmed when sending and when binding
        click(reg, R.id.getVerifycodeBtn);
        String code = awaitCode(phone);
        Screens.waitFor(() -> !reg.findViewById(R.id.getVerifycodeBtn).isEnabled(), 10000);
        // Any six digits that differ from the real code, so the server must refuse them.
        type(reg, R.id.verifyCodeET, code.equals("000000") ? "000001" : "000000");
        click(reg, R.id.bindPhoneBtn);
        Screens.waitFor(() -> "wrong verify code".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(reg, R.id.verifyCodeET, code);
        click(reg, R.id.bindPhoneBtn);
        Screens.waitFor(() -> phone.equals(App.getInstance().getAccount().getPhone()), 10000);
        Screens.idle(2000);
        assertTrue(reg.isFinishing());
        // The account manager start is recorded on the login screen, not on the registration
        // screen.
        assertEquals(AccountMgrUI.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, login(phone, "secret1"));
    }

    @Test
    public void registerByPhoneWithTheCodeSentToItLogsIn() throws Exception {
        AccountRegisterPhoneUI reg = Screens.open(AccountRegisterPhoneUI.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountRegisterPhoneUI.class));
        String phone = phone();
        type(reg, R.id.phoneET, phone);
        click(reg, R.id.getVerifycodeBtn);
        String code = awaitCode(phone);
        Screens.waitFor(() -> !reg.verifyCodeButton.isEnabled(), 10000);
        // The code button is disabled after sending and must be enabled again after 30000 ms of
        // idle.
        Screens.idle(30000);
        assertTrue(reg.verifyCodeButton.isEnabled());

        type(reg, R.id.phoneET, phone + " ");
        type(reg, R.id.verifyCodeET, code);
        click(reg, R.id.topConfrimBtn);
        // A correct code moves the flipper to its second child, the password step.
        assertEquals(1, reg.flipper.getDisplayedChild());
        // The password is typed with spaces around it, and registration still succeeds.
        type(reg, R.id.mailET, " secret1 ");
        click(reg, R.id.topConfrimBtn);
        // With the agreement box unchecked, confirming only shows a toast.
        assertEquals(reg.getString(R.string.register_phone_agreement_nchecked), ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.reg_cb_argee)).setChecked(true);
        click(reg, R.id.topConfrimBtn);
        assertEquals(AccountMgrUI.class.getName(), awaitStart(reg));
        assertEquals(phone, App.getInstance().getAccount().getPhone());

        // Asking again for the now registered phone: the server's refusal is shown in a dialog.
        AccountRegisterPhoneUI again = Screens.open(AccountRegisterPhoneUI.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountRegisterPhoneUI.class));
        type(again, R.id.phoneET, phone);
        click(again, R.id.getVerifycodeBtn);
        // The refusal arrives asynchronously, so the test polls until a MessageDialog is shown.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, 10000);
        assertEquals("this phone number is already registered",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void registerByEmailLogsInAndTheAgreementLinkShowsTheAgreementPage() throws Exception {
        AccountRegisterEmailUI reg = Screens.open(AccountRegisterEmailUI.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountRegisterEmailUI.class));
        click(reg, R.id.agree_prompt);
        Activity agreement = Screens.follow(reg);
        WebView web = (WebView) agreement.findViewById(R.id.useragreement);
        // The agreement page loads the second entry of the useragreement_url array.
        assertEquals(reg.getResources().getStringArray(R.array.useragreement_url)[1], shadowOf(web).getLastLoadedUrl());

        String mail = "rg" + System.nanoTime() + "@mail.example";
        type(reg, R.id.et_reg_inputemail, mail);
        type(reg, R.id.et_reg_inputpsd, "secret1");
        ((CheckBox) reg.findViewById(R.id.reg_cb_argee)).setChecked(true);
        click(reg, R.id.topConfrimBtn);
        assertEquals(AccountMgrUI.class.getName(), awaitStart(reg));
        assertEquals(mail, App.getInstance().getAccount().getEmail());
    }

    @Test
    public void nameRulesAndATakenNameRefuseRegistration() throws Exception {
        Activity reg = Screens.open(AccountRegUI.class, new Intent(RuntimeEnvironment.getApplication(), AccountRegUI.class));
        String taken = "rt" + Long.toString(System.nanoTime(), 36);
        // Rows are name, password and expected toast: 4 and 33 characters, a leading digit, a
        // hyphen, and a valid name with a 5-character password.
        String[][] refused = { { "abcd", "secret1", "register_username_invalid_length" },
                { "a19ede8ce47253096537009cc5c1a8f76", "secret1", "register_username_invalid_length" },
                { "1abcde", "secret1", "register_username_invalid_fristChar" },
                { "ab-cde", "secret1", "register_username_invalid_content" }, { "_abcde", "12345", "login_pwdTips" } };
        for (String[] r : refused) {
            type(reg, R.id.nameEditText, r[0]);
            type(reg, R.id.psdEditText, r[1]);
            click(reg, R.id.loginBtn);
            int text = reg.getResources().getIdentifier(r[2], "string", reg.getPackageName());
            assertEquals(reg.getString(text), ShadowToast.getTextOfLatestToast());
        }
        type(reg, R.id.nameEditText, taken);
        type(reg, R.id.psdEditText, "secret1");
        click(reg, R.id.loginBtn);
        // reg is reassigned below, so the lambda captures this effectively final copy.
        Activity first = reg;
        Screens.waitFor(() -> first.findViewById(R.id.bindPhoneBtn) != null, 10000);
        // The account is cleared so the final null check shows the second attempt logged nobody
        // in.
        App.getInstance().setAccount(null);
        reg = Screens.open(AccountRegUI.class, new Intent(RuntimeEnvironment.getApplication(), AccountRegUI.class));
        type(reg, R.id.nameEditText, taken);
        type(reg, R.id.psdEditText, "secret2");
        click(reg, R.id.loginBtn);
        Screens.waitFor(() -> "this account name is taken or not valid".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(App.getInstance().getAccount());
        // The refused registration must not move on to the phone binding step.
        assertFalse(reg.findViewById(R.id.bindPhoneBtn) != null);
    }
}
