/*
 * Opens SharePreviewUI on a photo or a sound diary and checks what a send reaches: the posts
 * recorded by the shared PlatformApi, the notifications the app raises, and the user's timeline on
 * the server. Accounts are bound first through ShareMgrTest.bind, and platforms are picked by
 * tapping views tagged with their ids. posted waits for a post from a given platform with a given
 * text. result waits for notification 2 and cancels it, so a later send in the same test is
 * awaited afresh. The WeChat test installs a package record for the app, and the location test
 * feeds a place to ShadowPlacesGeocoder.
 */
package com.um.youpai.ui;

import static com.um.youpai.Pictures.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.share.ShareManager;
import com.um.standin.server.PlatformApi;
import com.um.standin.server.StandInServer;
import com.um.youpai.R;
import com.um.youpai.Requests;
import com.um.youpai.Screens;
import com.um.youpai.ShadowPlacesGeocoder;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.request.TimeAxisListRequest;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The share screen as the editor and the sound diaries open it: posting to the bound platforms and the timeline, WeChat, location. */
@RunWith(RobolectricTestRunner.class)
public class SharePreviewTest {

    private static File photo() throws Exception {
        // Each photo gets a unique name under external storage and is 320×240 in one colour; the
        // WeChat test relies on that width of 320.
        return jpeg(new File(Environment.getExternalStorageDirectory(), "share" + System.nanoTime() + ".jpg"), 320, 240, Color.rgb(200, 80, 40));
    }

    private static SharePreviewUI open(Intent intent) throws Exception {
        // The intent's class is set here, so callers pass only extras; the screen counts as open
        // only once the preview image has a drawable.
        SharePreviewUI ui = Screens.open(SharePreviewUI.class, intent.setClass(RuntimeEnvironment.getApplication(), SharePreviewUI.class));
        Screens.waitFor(() -> ((ImageView) ui.findViewById(R.id.share_img_photo)).getDrawable() != null, 10000);
        return ui;
    }

    /** A photo as the editor saves it, and the share screen opened on it as the editor's "share to weibo" does. */
    private static SharePreviewUI openOnPhoto() throws Exception {
        // EXTRA_STREAM carries the file's plain path parsed as a Uri, not a content Uri.
        return open(new Intent().putExtra(Intent.EXTRA_STREAM, Uri.parse(photo().getPath())));
    }

    private static void send(SharePreviewUI ui, String text) {
        ((EditText) ui.findViewById(R.id.share_edit_input)).setText(text);
        // topConfrimBtn sends whatever is in the input box.
        ui.findViewById(R.id.topConfrimBtn).performClick();
    }

    private static PlatformApi.Post posted(int platform, String text) throws Exception {
        PlatformApi api = PlatformApi.of(StandInServer.shared());
        PlatformApi.Post[] found = new PlatformApi.Post[1];
        Screens.waitFor(() -> {
            // api.posts is locked while it is walked; if several posts match, the last one in the
            // list is kept.
            synchronized (api.posts) {
                for (PlatformApi.Post p : api.posts) {
                    if (p.platform == platform && text.equals(p.text)) {
                        found[0] = p;
                    }
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** The share result the app notifies (it waits 2.5 s before posting it). */
    private static String result() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 2 is the result notification; cancelling it after reading means the next call waits
        // for a new one instead of rereading this one.
        Screens.waitFor(() -> shadowOf(nm).getNotification(2) != null, 10000);
        String text = String.valueOf(shadowOf(nm).getNotification(2).tickerText);
        nm.cancel(2);
        return text;
    }

    /** The user's timeline on the server, newest first, as the app lists it. */
    private static List<PhotoInfo> timeline(String umId) throws Exception {
        // The list comes back under result_obj; index 0 is the newest entry, which the tests read
        // as the post just made.
        return (List<PhotoInfo>) Requests.send((id, cb) -> new TimeAxisListRequest(umId, 10, Integer.MAX_VALUE, 0, 5, id, cb))
                .getSerializable("result_obj");
    }

    private static String name(int platform) {
        return ShareManager.getInstance().getPlatformName(platform);
    }

    /** A share screen torn down without finishing (a rotation) leaves no observer behind. */
    @Test
    public void aRotatedShareScreenLeavesNoObserverBehind() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePreviewUI.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(photo().getPath()));
        ActivityController<SharePreviewUI> screen = Robolectric.buildActivity(SharePreviewUI.class, intent).setup();
        Screens.waitFor(() -> ((ImageView) screen.get().findViewById(R.id.share_img_photo)).getDrawable() != null, 10000);
        // The observer count is taken once the first instance has loaded, so a leak from the
        // destroyed instance would show after recreate.
        int observers = MessageCenter.getInstance().countObservers();
        // recreate destroys the activity without finishing it and builds a new one, which must end
        // with the same count once it has loaded.
        screen.recreate();
        Screens.waitFor(() -> ((ImageView) screen.get().findViewById(R.id.share_img_photo)).getDrawable() != null, 10000);
        assertEquals(observers, MessageCenter.getInstance().countObservers());
    }

    @Test
    public void sendPostsTextAndPictureToTheBoundPlatformsAndUploadsToTheTimeline() throws Exception {
        String umId = Requests.user("sh")[0], text = "hello " + System.nanoTime();
        // All four platforms are bound; tapping the view tagged 5 on the share screen leaves
        // platform 5 out, and the result checks that below.
        ShareMgrTest.bind(1, 2, 3, 5);
        SharePreviewUI ui = openOnPhoto();
        ui.findViewById(R.id.open_share_parent).findViewWithTag(5).performClick();
        send(ui, text);
        // The progress notice reads "Sharing to <platforms>" once, in the ticker and the body alike.
        Notification sharing = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(String.valueOf(sharing.tickerText), String.valueOf(sharing.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Platforms 1, 2 and 3 must each receive a post with this text and a picture that decodes
        // as a bitmap.
        for (int p : new int[] {1, 2, 3}) {
            byte[] picture = posted(p, text).picture;
            assertNotNull(BitmapFactory.decodeByteArray(picture, 0, picture.length));
        }
        String result = result();
        // The result must name 1, 2 and 3 plus platform 7, whose name this test pairs with the
        // timeline upload, and must not name platform 5, which was left out.
        for (int p : new int[] {1, 2, 3, 7}) {
            assertTrue(result, result.contains(name(p)));
        }
        assertFalse(result, result.contains(name(5)));
        // The newest timeline entry must carry the typed text as its title.
        PhotoInfo mine = timeline(umId).get(0);
        assertEquals(text, mine.title);
    }

    @Test
    public void aSoundDiaryGoesOutWithItsPageAddressAndIsNotUploadedAgain() throws Exception {
        Requests.user("sh");
        ShareMgrTest.bind(5);
        PhotoInfo diary = new PhotoInfo();
        // Kind 2 marks a diary; the address begins with a space, so appending it to the text gives
        // "diary … http…" with a gap.
        diary.kind = 2;
        diary.path = photo().getPath();
        diary.address = " http://diary.example/" + System.nanoTime();
        String text = "diary " + System.nanoTime();
        send(open(new Intent().putExtra("extraTBean", diary)), text);
        // The post's text must be the typed text followed directly by the diary's address.
        posted(5, text + diary.address);
        String result = result();
        assertTrue(result, result.contains(name(5)));
        // Platform 7 is missing from the result, matching a diary that is not uploaded again.
        assertFalse(result, result.contains(name(7)));
    }

    @Test
    public void aRepeatIsRefusedAndAnInvalidTokenIsDroppedWithItsBinding() throws Exception {
        Requests.user("sh");
        ShareMgrTest.bind(1, 2);
        String text = "again " + System.nanoTime();
        SharePreviewUI ui = openOnPhoto();
        send(ui, text);
        posted(1, text);
        assertTrue(result().contains(name(1)));
        // Sending the same text again on the same screen is refused with the repeated toast.
        send(ui, text);
        assertEquals(ui.getString(R.string.share_repeated), ShadowToast.getTextOfLatestToast());

        // A fresh screen sends the same text once the server has revoked platform 2's token.
        ui = openOnPhoto();
        PlatformApi.of(StandInServer.shared()).revoke(2);
        send(ui, text);
        String result = result();
        // The combined result reports platform 1 as a repeat and platform 2 as failed, each
        // through its single-platform format string.
        assertTrue(result, result.contains(String.format(ui.getString(R.string.share_result_repeat_single), name(1))));
        assertTrue(result, result.contains(String.format(ui.getString(R.string.share_result_failed_single), name(2))));
        // The invalid token costs platform 2 its binding and its row icon reverts to
        // img_share_tencenticon, while platform 1 stays bound.
        assertFalse(ShareManager.getInstance().isAuthorized(2, ui));
        ImageView tencent = ui.findViewById(R.id.open_share_parent).findViewWithTag(2);
        assertEquals(R.drawable.img_share_tencenticon, shadowOf(tencent.getDrawable()).getCreatedFromResId());
        assertTrue(ShareManager.getInstance().isAuthorized(1, ui));
    }

    @Test
    public void weixinNeedsTheAppAndThenGetsThePictureForChatOrMoments() throws Exception {
        SharePreviewUI ui = openOnPhoto();
        // Tapping tag 6 while no WeChat package is installed only shows the not-installed toast.
        ui.findViewById(R.id.open_weixin_parent).findViewWithTag(6).performClick();
        assertEquals(ui.getString(R.string.share_weixin_noinstalled), ShadowToast.getTextOfLatestToast());

        // After a package record named com.tencent.mm with this version code is installed, the app
        // treats WeChat as present.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.versionCode = 553779201;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        ((EditText) ui.findViewById(R.id.share_edit_input)).setText("to moments");
        // Tapping tag 8 starts an activity in com.tencent.mm with scene 1, the typed text and the
        // image bytes.
        ui.findViewById(R.id.open_weixin_parent).findViewWithTag(8).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(1, sent.getIntExtra("scene", -1));
        assertEquals("to moments", sent.getStringExtra(Intent.EXTRA_TEXT));
        byte[] image = sent.getByteArrayExtra("imageData");
        // The image decodes at width 320, the photo's full width.
        assertEquals(320, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void locationFillsTheAddressAndItsCoordinatesGoWithThePost() throws Exception {
        String umId = Requests.user("sh")[0], text = "here " + System.nanoTime();
        ShareMgrTest.bind(2);
        // The device reports this position and the geocoder holds one place at the same point,
        // whose address line the screen should show.
        Screens.deviceAt(39.9087221, 116.3975281);
        Address place = new Address(Locale.CHINA);
        place.setLatitude(39.9087221);
        place.setLongitude(116.3975281);
        place.setAddressLine(0, "Tiananmen Square, Beijing");
        ShadowPlacesGeocoder.places.add(place);

        SharePreviewUI ui = openOnPhoto();
        ui.findViewById(R.id.share_btn_location).performClick();
        TextView address = ui.findViewById(R.id.detailLocation);
        // Tapping the location button fills detailLocation with the geocoded address line.
        Screens.waitFor(() -> "Tiananmen Square, Beijing".equals(address.getText().toString()), 10000);
        send(ui, text);
        PlatformApi.Post post = posted(2, text);
        // Coordinates go out as strings with six decimals: 39.9087221 becomes "39.908722" and
        // 116.3975281 becomes "116.397528".
        assertEquals("39.908722", post.lat);
        assertEquals("116.397528", post.lon);
        result();
        PhotoInfo mine = timeline(umId).get(0);
        assertEquals(text, mine.title);
        // The timeline entry keeps the address as its description and the latitude to within 1e-6.
        assertEquals("Tiananmen Square, Beijing", mine.description);
        assertEquals(39.908722, mine.latitude, 1e-6);
    }
}
