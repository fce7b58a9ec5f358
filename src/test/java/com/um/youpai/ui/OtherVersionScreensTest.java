/*
 * Robolectric tests that start the app's screens one by one and drive a few of them through their
 * own actions. The helper user registers an account through Requests and may log it in, which sets
 * the App account that later screens read. The helper opens launches a screen with Screens.open,
 * gives it window focus and idles, then checks that it is still open and that a chosen view is
 * shown. The other tests click through one screen each and check the started intent,
 * App.cachedBitmap or the App account afterwards.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.login;
import static com.um.youpai.Requests.register;
import static com.um.youpai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.account.UserAccount;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.UserDao;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens from other versions of the app: each opens from its intent on its layout; the jobs of their own. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {

    /** Registers a fresh user (password secret1) and logs in with it when asked; returns the umId. */
    private static String user(String name, boolean login) throws Exception {
        // register returns the new umId. Every helper uses the same password, so later logins in a
        // test can repeat it.
        String umId = register(name, "secret1");
        if (login) {
            // login answers 0 on success. The second check ties App's current account to this
            // registration, so the screens opened next act as this user.
            assertEquals(0, login(name, "secret1"));
            assertEquals(umId, App.getInstance().getAccount().getUmId());
        }
        return umId;
    }

    private static String fresh(String prefix) {
        // nanoTime written in base 36 keeps names apart between tests in one JVM, so register
        // never meets a name it already knows; e.g. prefix "ov" with a nanoTime of 1296 gives
        // "ov100".
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    private static Intent intent(Class<?> screen) {
        // The running application is the context, so each screen starts from an explicit intent,
        // as from a start call.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Opens the screen as the device shows it (window focused) and checks it stays open showing the given view. */
    private static <T extends Activity> T opens(Class<T> screen, Intent intent, int view) {
        T a = Screens.open(screen, intent);
        // Focus comes before the idle, so work a screen starts when it gains focus gets 500 ms to
        // run before the checks.
        a.onWindowFocusChanged(true);
        Screens.idle(500);
        // A screen that finishes itself while starting or on focus fails here, with its class name
        // as the message.
        assertFalse(screen.getSimpleName(), a.isFinishing());
        View v = a.findViewById(view);
        // isShown also needs every parent to be visible, so a hidden layout fails even when the
        // view exists.
        assertTrue(screen.getSimpleName(), v != null && v.isShown());
        return a;
    }

    /** A photo rotated while not cropping is then cropped inside its new size (64x48 turns 48x64, box 36x48). */
    @Test
    public void takePhotoDoneCropsARotatedPhotoInsideItsNewSize() throws Exception {
        // TakePhotoDoneActivity works on the shared App.cachedBitmap, a 64x48 landscape picture
        // here.
        App.cachedBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        TakePhotoDoneActivity done = opens(TakePhotoDoneActivity.class, intent(TakePhotoDoneActivity.class), R.id.TakephotoDone_view);
        // Rotate comes before crop, so the crop works on the turned 48x64 picture; the 36x48
        // checks below depend on this order.
        done.findViewById(R.id.TakephotoDone_rotate).performClick();
        done.findViewById(R.id.TakephotoDone_crop).performClick();
        done.findViewById(R.id.TakephotoDone_embellish).performClick();
        // The size checks read App.cachedBitmap only after the embellish click, so the cropped
        // picture must be stored there by the time the next screen starts.
        assertEquals(EmbellishPhotoActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertEquals(36, App.cachedBitmap.getWidth());
        assertEquals(48, App.cachedBitmap.getHeight());
    }

    @Test
    public void everyScreenOpensFromItsIntentOnItsLayout() throws Exception {
        // This user is registered but not logged in; its umId is only used for TOtherActivity at
        // the end.
        String other = user(fresh("ov"), false);
        App.cachedBitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ArrayList<PhotoInfo> diaries = new ArrayList<PhotoInfo>();
        diaries.add(new PhotoInfo());
        // The single diary entry points into the app's resources; SoundPhotoViewActivity receives
        // the list as its "CHOICE_MODE" extra.
        diaries.get(0).path = "file:///android_res/" + R.drawable.img_square_morenpic;
        ImageRef post = new ImageRef();
        // The post handed to TDetailActivity has height 1 and every other field left at its
        // default.
        post.height = 1;

        // These screens open before any login in this test.
        opens(LoginActivity.class, intent(LoginActivity.class), R.id.et_login_inputphone);
        opens(RegisterChoiceActivity.class, intent(RegisterChoiceActivity.class), R.id.findPwdPhone);
        opens(RegisterEmailActivity.class, intent(RegisterEmailActivity.class), R.id.et_reg_inputemail);
        opens(RegisterPhoneActivity.class, intent(RegisterPhoneActivity.class), R.id.phoneET);
        opens(UserAgreementActivity.class, intent(UserAgreementActivity.class).putExtra("extra_uri", "about:blank"),
                R.id.useragreement);
        opens(ShareMgrActivity.class, intent(ShareMgrActivity.class), R.id.open_bindBtn);
        opens(MaterialDownActivity.class, intent(MaterialDownActivity.class), R.id.materialDownload);
        opens(TakePhotoDoneActivity.class, intent(TakePhotoDoneActivity.class), R.id.TakephotoDone_view);
        opens(WriteSoundDiaryActivity.class, intent(WriteSoundDiaryActivity.class), R.id.WriteDiary_pic);
        opens(SoundPhotoViewActivity.class, intent(SoundPhotoViewActivity.class).putExtra("CHOICE_MODE", diaries),
                R.id.Preview_sounddiary_pic);
        opens(TSquareActivity.class, intent(TSquareActivity.class), R.id.squareContent);
        opens(ROpenFriendActivity.class, intent(ROpenFriendActivity.class).putExtra("extraOpen", 2),
                R.id.ContactList_letter_listView);
        opens(RInviteActivity.class, intent(RInviteActivity.class).putExtra("extraContent", "hi"), R.id.inviteEditText);
        // The base screen gets no focus and no view check; it only has to add itself to App's
        // activity list.
        Activity base = Screens.open(AbstractActivity.class, intent(AbstractActivity.class));
        assertTrue(App.getInstance().getActivities().contains(base));

        // From here a logged-in account is needed; its umId also names whose friends
        // RFriendActivity lists.
        String me = user(fresh("ow"), true);
        opens(AccountMgrActivity.class, intent(AccountMgrActivity.class), R.id.nickName);
        opens(ModPwdActivity.class, intent(ModPwdActivity.class), R.id.oldPwdET);
        opens(ModNameActivity.class, intent(ModNameActivity.class), R.id.mailET);
        opens(TimeLineActivity.class, intent(TimeLineActivity.class), R.id.timelineContents);
        opens(TimeLineArrangeActivity.class, intent(TimeLineArrangeActivity.class), R.id.timelineContents);
        opens(TVoiceActivity.class, intent(TVoiceActivity.class), R.id.writeDiaryBtn);
        opens(RFriendActivity.class, intent(RFriendActivity.class).putExtra("extraUmID", me), R.id.idolsBtn);
        opens(TDetailActivity.class, intent(TDetailActivity.class).putExtra("TsqureExtra", post), R.id.commentEdit);
        opens(TOtherActivity.class, intent(TOtherActivity.class).putExtra("extraUMID", other), R.id.tNickName);
    }

    @Test
    public void friendsListOfAnotherUserShowsTheirIdols() throws Exception {
        // Only the second user is logged in, so the follow request goes out as that user,
        // following the first.
        String idol = user(fresh("oi"), false), other = user(fresh("oo"), true);
        com.um.youpai.Requests.send((id, cb) -> new com.um.youpai.request.FollowActionRequest(other, idol, 1, id, cb));
        // A third login makes the list load for a user who is neither, so it must come from the
        // extraUmID extra, not the current account.
        user(fresh("om"), true);
        RFriendActivity list = opens(RFriendActivity.class, intent(RFriendActivity.class).putExtra("extraUmID", other), R.id.idolsBtn);
        // The list loads in the background; the test waits up to 10 s for exactly one entry, the
        // followed user.
        Screens.waitFor(() -> list.friends.size() == 1
                && idol.equals(((com.um.youpai.album.model.FriendItem) list.friends.get(0)).umId), 10000);
    }

    @Test
    public void addFriendKeepsTheSinaSignInAndThenOpensTheFriendsList() throws Exception {
        user(fresh("oa"), true);
        RAddFriendActivity add = opens(RAddFriendActivity.class, intent(RAddFriendActivity.class), R.id.item_0);
        // The first click comes before ShareMgrTest.signIn; only the second, after it, has to
        // start ROpenFriendsListUI.
        add.findViewById(R.id.item_0).performClick();
        ShareMgrTest.signIn(add);
        add.findViewById(R.id.item_0).performClick();
        assertEquals(ROpenFriendsListUI.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginActivityLogsInAndRedirects() throws Exception {
        // The user is not logged in, so the login must be done by the screen itself.
        String name = fresh("ol"), umId = user(name, false);
        LoginActivity login = opens(LoginActivity.class, intent(LoginActivity.class), R.id.et_login_inputphone);
        type(login, R.id.et_login_inputphone, name);
        type(login, R.id.et_login_inputpsd, "secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // peek leaves the started intent in place for getNextStartedActivity below.
        Screens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        assertEquals(AccountMgrUI.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(umId, App.getInstance().getAccount().getUmId());
    }

    @Test
    public void modNameActivityStoresTheNicknameLocallyAndOnTheServer() throws Exception {
        String name = fresh("on"), nick = "Nick " + name;
        String umId = user(name, true);
        ModNameActivity mod = opens(ModNameActivity.class, intent(ModNameActivity.class), R.id.mailET);
        type(mod, R.id.mailET, nick);
        mod.findViewById(R.id.topConfrimBtn).performClick();
        // The screen finishing marks the end of the change.
        Screens.waitFor(mod::isFinishing, 10000);
        assertEquals(nick, App.getInstance().getAccount().getNickName());
        boolean saved = false;
        // saved becomes true only if some stored user has both this umId and the new nickname.
        for (Object u : new UserDao().getAllUsers()) {
            saved |= umId.equals(((UserAccount) u).getUmId()) && nick.equals(((UserAccount) u).getNickName());
        }
        assertTrue(saved);
        // Clearing the account and logging in again makes the nickname come from the login answer,
        // so a change kept only in memory fails here.
        App.getInstance().setAccount(null);
        assertEquals(0, login(name, "secret1"));
        assertEquals(nick, App.getInstance().getAccount().getNickName());
    }

    @Test
    public void modPwdActivityChangesThePasswordOnTheServer() throws Exception {
        String name = fresh("op");
        user(name, true);
        ModPwdActivity pwd = opens(ModPwdActivity.class, intent(ModPwdActivity.class), R.id.oldPwdET);
        type(pwd, R.id.oldPwdET, "secret1");
        type(pwd, R.id.newPwdET, "secret2");
        pwd.findViewById(R.id.topConfrimBtn).performClick();
        Screens.waitFor(() -> !pwd.requesting, 10000);
        // Once requesting is false, the screen is only expected to be finishing after a further
        // 3.5 s.
        Screens.idle(3500);
        assertTrue(pwd.isFinishing());
        // The expected value is built by a new UserAccount from the name and new password, so the
        // check holds whatever form getLoginPsd keeps it in.
        assertEquals(new UserAccount(name, "secret2", true, true).getLoginPsd(), App.getInstance().getAccount().getLoginPsd());
        // The new password has to work for a fresh login.
        assertEquals(0, login(name, "secret2"));
    }

    @Test
    public void registerEmailActivityRegistersLogsInAndRedirects() throws Exception {
        String mail = fresh("oe") + "@mail.example";
        RegisterEmailActivity reg = opens(RegisterEmailActivity.class, intent(RegisterEmailActivity.class), R.id.et_reg_inputemail);
        type(reg, R.id.et_reg_inputemail, mail);
        type(reg, R.id.et_reg_inputpsd, "secret3");
        ((CheckBox) reg.findViewById(R.id.reg_cb_argee)).setChecked(true);
        reg.findViewById(R.id.topConfrimBtn).performClick();
        // Registering and then logging in gets 15 s, more than the other waits.
        Screens.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null, 15000);
        assertEquals(AccountMgrUI.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mail, App.getInstance().getAccount().getEmail());
        assertEquals(0, login(mail, "secret3"));
    }
}
