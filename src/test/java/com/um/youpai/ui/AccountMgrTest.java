/*
 * Tests the account manager screen for a freshly registered, logged-in user against the shared
 * StandInServer. signedInManager builds AccountMgrUI and waits until a per-user preference flips,
 * which the tests take as the profile load having landed. profile reads the server's copy of the
 * user through UserInfoRequest: the nickname in sortName, the avatar URL in sortOrder.
 * awaitNewCode waits for a verification code sent after a given outbox size. The tests edit the
 * nickname, pick and crop an avatar, bind and unbind a phone and an e-mail, and log out.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.login;
import static com.um.youpai.Requests.register;
import static com.um.youpai.Requests.send;
import static com.um.youpai.Screens.click;
import static com.um.youpai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.um.standin.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.request.UserInfoRequest;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account manager: nickname, avatar, binding and unbinding phone and e-mail, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountMgrTest {

    /** A new user, logged in, on the account manager as More opens it; its profile load has landed. */
    private static ActivityController<AccountMgrUI> signedInManager() throws Exception {
        String name = "am" + Long.toString(System.nanoTime(), 36);
        register(name, "secret1");
        assertEquals(0, login(name, "secret1"));
        // The flag key is per user, umId plus "_head_show", in the "moka" preferences.
        String shown = App.getInstance().getAccount().getUmId() + "_head_show";
        ActivityController<AccountMgrUI> c = Robolectric.buildActivity(AccountMgrUI.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountMgrUI.class)).setup();
        // getBoolean defaults to true, so the wait lasts until the screen has actually stored
        // false, for up to 10000 ms.
        Screens.waitFor(() -> !PrefsUtil.getBoolean("moka", shown, true), 10000);
        return c;
    }

    private static DisplaySettings profile(String umId) throws Exception {
        // send builds the request with the supplied arguments and returns the result bundle, whose
        // "result_obj" entry is the DisplaySettings.
        return (DisplaySettings) send((n, cb) -> new UserInfoRequest(umId, n, cb)).getSerializable("result_obj");
    }

    private static String awaitNewCode(String to, int sent) throws Exception {
        StandInServer server = StandInServer.shared();
        // The outbox must have grown past the count taken before the request, so a code left for
        // the same address by an earlier send is not returned.
        Screens.waitFor(() -> server.outbox.size() > sent && server.lastCode(to) != null, 10000);
        return server.lastCode(to);
    }

    @Test
    public void nicknameTypedInlineReachesTheServerWhenTheKeyboardCloses() throws Exception {
        AccountMgrUI mgr = signedInManager().get();
        String nick = "Nick" + System.nanoTime() % 100000;
        click(mgr, R.id.nickName);
        type(mgr, R.id.nickName, nick);
        View root = ((ViewGroup) mgr.findViewById(android.R.id.content)).getChildAt(0);
        // Shrinking the root's height from 800 to 400 and back mimics the soft keyboard opening
        // and closing, which is when the typed nickname should be sent.
        root.layout(0, 0, 480, 400);
        root.layout(0, 0, 480, 800);
        String umId = App.getInstance().getAccount().getUmId();
        // Polls the server up to 100 times, idling 50 ms between reads, until the profile shows
        // the new nickname.
        for (int i = 0; i < 100 && !nick.equals(profile(umId).sortName); i++) {
            Screens.idle(50);
        }
        assertEquals(nick, profile(umId).sortName);
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        ActivityController<AccountMgrUI> c = signedInManager();
        AccountMgrUI mgr = c.get();
        // The app's folder, as InitFilesTask makes it (App.appDir is fixed at the first test's storage).
        new File(Environment.getExternalStorageDirectory(), "UMMoka").mkdirs();
        // A 400x300 PNG at the storage root is what the gallery will return as the picked image.
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        click(mgr, R.id.imgHeadPortrait);
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.luck_choicePic_fromSystem).performClick();
        Intent gallery = shadowOf(mgr).getNextStartedActivityForResult().intent;
        // The gallery result is delivered by hand with the file's Uri as data.
        shadowOf(mgr).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        c.pause().resume();
        Activity editor = Screens.follow(mgr);
        assertEquals(PushImageEditActivity.class, editor.getClass());
        Screens.idle(1000);
        click(editor, R.id.PushImageEdit_Ok);
        assertTrue(editor.isFinishing());
        // The editor's result comes back as RESULT_CANCELED with no data, and the upload success
        // toast is still expected.
        shadowOf(mgr).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);

        String umId = App.getInstance().getAccount().getUmId();
        Screens.waitFor(() -> mgr.getString(R.string.accountMgr_headUpload_success)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The avatar URL from the profile is downloaded and must equal, byte for byte, the cropped
        // file the manager saved at imagePath.
        try (InputStream in = new URL(profile(umId).sortOrder).openStream()) {
            assertTrue(Arrays.equals(PathConfig.readBytes(mgr.imagePath), in.readAllBytes()));
        }
    }

    @Test
    public void phoneIsBoundWithItsCodeThenUnbound() throws Exception {
        AccountMgrUI mgr = signedInManager().get();
        StandInServer server = StandInServer.shared();
        // An 11-digit number from nanoTime: "17" plus the last nine digits zero-padded, e.g.
        // nanoTime ending in 000000042 gives "17000000042".
        String phone = "17" + String.format("%09d", System.nanoTime() % 1000000000L), name = App.getInstance().getAccount().getUserName();
        // The phone row's right element opens the bind screen.
        mgr.findViewById(R.id.accountPhoneParent).findViewById(R.id.right).performClick();
        Activity bind = Screens.follow(mgr);
        type(bind, R.id.phoneET, phone);
        // The outbox size is taken before the code request so awaitNewCode returns only the code
        // sent by this click.
        int sent = server.outbox.size();
        click(bind, R.id.getVerifycodeBtn);
        type(bind, R.id.verifyCodeET, awaitNewCode(phone, sent));
        click(bind, R.id.topConfrimBtn);
        Screens.waitFor(() -> phone.equals(App.getInstance().getAccount().getPhone()), 10000);
        // The bind screen is expected to finish within 2500 ms of idle after the phone is stored.
        Screens.idle(2500);
        assertTrue(bind.isFinishing());
        // Once bound, the phone works as a login id with the account's password.
        assertEquals(0, login(phone, "secret1"));

        // Opened again with a phone bound, the same screen shows that phone and a second code
        // request then unbinds it.
        Activity unbind = Screens.open(AccountBindPhoneUI.class, new Intent(RuntimeEnvironment.getApplication(), AccountBindPhoneUI.class));
        assertEquals(phone, ((TextView) unbind.findViewById(R.id.phoneET)).getText().toString());
        sent = server.outbox.size();
        click(unbind, R.id.getVerifycodeBtn);
        type(unbind, R.id.verifyCodeET, awaitNewCode(phone, sent));
        click(unbind, R.id.topConfrimBtn);
        // After unbinding, the phone reads as an empty string, not null.
        Screens.waitFor(() -> "".equals(App.getInstance().getAccount().getPhone()), 10000);
        // The phone login is now refused with 1, while the user name still logs in.
        assertEquals(1, login(phone, "secret1"));
        assertEquals(0, login(name, "secret1"));
    }

    @Test
    public void emailIsBoundThenUnbound() throws Exception {
        AccountMgrUI mgr = signedInManager().get();
        // E-mail binding needs no code; the confirm click alone must lead to the success toast.
        String mail = "am" + System.nanoTime() + "@mail.example";
        mgr.findViewById(R.id.accountMailParent).findViewById(R.id.right).performClick();
        Activity bind = Screens.follow(mgr);
        type(bind, R.id.mailET, mail);
        click(bind, R.id.topConfrimBtn);
        Screens.waitFor(() -> bind.getString(R.string.bindPhone_bindSuccess)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        Screens.idle(2500);
        assertTrue(bind.isFinishing());
        assertEquals(0, login(mail, "secret1"));

        Activity unbind = Screens.open(AccountBindEmailUI.class, new Intent(RuntimeEnvironment.getApplication(), AccountBindEmailUI.class));
        // With an address bound, the field is disabled and confirming unbinds it.
        assertFalse(unbind.findViewById(R.id.mailET).isEnabled());
        click(unbind, R.id.topConfrimBtn);
        Screens.waitFor(() -> unbind.getString(R.string.bindPhone_unbindSuccess)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After unbinding, the address no longer works as a login id.
        assertEquals(1, login(mail, "secret1"));
    }

    @Test
    public void logoutClearsTheAccountForThisAndTheNextStartAndCloses() throws Exception {
        AccountMgrUI mgr = signedInManager().get();
        click(mgr, R.id.logout);
        // The left button of the confirmation dialog confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button_left).performClick();
        assertNull(App.getInstance().getAccount());
        assertTrue(mgr.isFinishing());
        // restoreAccount still gives no account, so logout also cleared the saved account.
        ReflectionHelpers.callInstanceMethod(App.getInstance(), "restoreAccount");
        assertNull(App.getInstance().getAccount());
    }
}
