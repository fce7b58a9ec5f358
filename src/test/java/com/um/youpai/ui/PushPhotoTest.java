/*
 * One end-to-end test of a photo push between two accounts. The sender signs in and gets the push
 * screen, picks a picture through the time album and the crop screen, picks a contact from the
 * Contacts provider, and sends. The receiver's login starts NotificationService; the test runs it
 * by hand, and its poll fills PushHeadDao and writes the picture under PathConfig.pushHeadDir.
 * MainActivity then shows the push in a dialog, and a last poll checks that the stored entry is
 * left as it was. Screens pass results through their shadows' receiveResult, and the picked
 * picture travels in App.cachedBitmap.
 */
package com.um.youpai.ui;

import static com.um.youpai.Pictures.jpeg;
import static com.um.youpai.Requests.login;
import static com.um.youpai.Requests.register;
import static com.um.youpai.Screens.signInAndOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.StandInProvider;
import com.um.youpai.album.model.FileInfo;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.dao.PushHeadDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.HeadPicListRequest;
import com.um.youpai.service.NotificationService;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push a photo to phone contacts: the receiver's phone polls the push, confirms it and shows it. */
@RunWith(RobolectricTestRunner.class)
public class PushPhotoTest {

    /** The phone book: one contact, and another once it is added. */
    public static class Contacts extends StandInProvider {
        /**
         * name and phone make the first row; added, once set, adds a second row.
         */
        String name, phone, added;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so each row must have as
            // many values as that projection, in its order; MatrixCursor.addRow throws on a length
            // mismatch.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] { name, phone, 0, 7, 7, name });
            if (added != null) {
                c.addRow(new Object[] { added, "13800000000", 0, 8, 8, added });
            }
            return c;
        }
    }

    /** The picture comes from the time album and is cropped, as the picture button offers. */
    private static void choosePicture(Activity push) throws Exception {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/100MEDIA");
        // A 300x300 JPEG on the card, recorded in PhotoDao so the time album lists it.
        jpeg(new File(dir, "p.jpg"), 300, 300, 0xff30c030);
        PhotoDao.getInstance().insertPhoto(dir.getPath(), "p.jpg", 20240101, 120000, null, "2024-01-01", PhotoType.TypeLocation);

        push.findViewById(R.id.Pushphoto_imageview).performClick();
        // The picture button opens a dialog whose left button leads to the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button_left).performClick();
        Intent albumIntent = shadowOf(push).getNextStartedActivity();
        // The album is built through a controller so it can be given window focus.
        ActivityController<TimeAlbumPickPhotoActivity> album = Robolectric.buildActivity(TimeAlbumPickPhotoActivity.class, albumIntent).setup();
        album.windowFocusChanged(true);
        GridView grid = album.get().findViewById(R.id.timeAlbumpickphoto_PhotoFlowView);
        // clickLocked stays set while the album loads; the thumbnails only appear after the focus
        // that follows.
        Screens.waitFor(() -> !album.get().clickLocked, 10000);
        // The waiting dialog has closed: the screen has the focus back and shows the thumbnails.
        album.windowFocusChanged(true);
        // A thumbnail's tag is set once it is bound, so this waits for a loaded item, not just a
        // laid-out one.
        Screens.waitFor(() -> grid.getChildCount() == 1 && grid.getChildAt(0).getTag() != null, 10000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Picking a photo starts the crop screen from the push screen.
        Intent crop = shadowOf(push).getNextStartedActivity();
        Activity edit = Screens.open(PushImageEditActivity.class, crop);
        Screens.idle(1000);
        // A turn keeps the picked picture the other screens share.
        edit.findViewById(R.id.PushImageEdit_rotate).performClick();
        assertTrue(!App.cachedBitmap.isRecycled());
        edit.findViewById(R.id.PushImageEdit_Ok).performClick();
        // Idling lets the Ok click finish before the started intent is read.
        Screens.idle(0);
        assertEquals(PushPhotoActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        // The album request is answered as cancelled, so the push screen gets its result call for
        // that request.
        shadowOf(push).receiveResult(albumIntent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void aPhotoPushedToAContactIsPolledConfirmedAndShownOnTheirPhone() throws Exception {
        // This makes an 11-digit number starting with 13; e.g. nanoTime % 1000000000 of 123 gives
        // 1000000123, whose last nine digits "000000123" make 13000000123.
        String phone = "13" + String.valueOf(System.nanoTime() % 1000000000L + 1000000000L).substring(1);
        register(phone, "secret1");
        // The sender signs in under a fresh name, and its push screen is opened from the
        // Tuqu_touxiang button.
        PushPhotoActivity push = (PushPhotoActivity) signInAndOpen(R.id.Tuqu_touxiang, "push" + System.nanoTime());
        // The app made its folder on this card at its start (PathConfig keeps the first test's card in this JVM).
        new File(push.imagePath).getParentFile().mkdirs();
        choosePicture(push);
        assertTrue(push.hasImage);

        Contacts contacts = new Contacts();
        contacts.name = "Mum";
        // The contact holds the registered number in another form, e.g. 13000000123 becomes +86
        // 130-00000123.
        contacts.phone = "+86 " + phone.substring(0, 3) + "-" + phone.substring(3);
        // Contacts queries from every screen go to this provider from now on.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
        push.findViewById(R.id.Pushphoto_contract).performClick();
        Intent pickIntent = shadowOf(push).getNextStartedActivity();
        Activity pick = Screens.open(ContactListActivity.class, pickIntent);
        ListView list = pick.findViewById(R.id.ContactList_contact_listview);
        Screens.waitFor(() -> list.getChildCount() == 1, 10000);
        ((TextView) list.getChildAt(0).findViewById(R.id.ContactList_item_checkbox)).performClick();
        // A contact added meanwhile reloads the list; the choice stays.
        contacts.added = "Nan";
        // Notifying the phone URI makes the contact list reload; the wait for two rows shows the
        // reload happened before Ok.
        pick.getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
        Screens.waitFor(() -> list.getChildCount() == 2, 10000);
        pick.findViewById(R.id.ContactList_ok).performClick();
        // The pick screen's result code and intent go back to the push screen as if it returned
        // normally.
        shadowOf(push).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        ((EditText) push.findViewById(R.id.Pushphoto_content)).setText("Look at this!");
        ((EditText) push.findViewById(R.id.Pushphoto_number)).setText("13900000000");
        push.findViewById(R.id.Pushphoto_ok).performClick();
        // The success toast is the sign that the push was sent.
        Screens.waitFor(() -> push.getString(R.string.pushphoto_success).equals(ShadowToast.getTextOfLatestToast()), 10000);

        // The receiver signs in; the notification service it starts polls the push and downloads its picture.
        assertEquals(0, login(phone, "secret1"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Login only starts the service; create and startCommand run it here so its poll happens.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        Screens.waitFor(() -> new PushHeadDao().loadAll().size() == 1, 10000);
        FileInfo item = new PushHeadDao().loadAll().get(0);
        // The picture's file name comes from the entry's mimeType field through FileNameUtil.
        File picture = new File(PathConfig.pushHeadDir + FileNameUtil.toFileName(item.mimeType));
        Screens.waitFor(picture::exists, 10000);
        // The file must decode as an image, not just exist.
        assertNotNull(android.graphics.BitmapFactory.decodeFile(picture.getPath()));

        // The home screen shows the pushed picture with its message.
        Activity home = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The wait needs the latest dialog to be showing and to carry the push content view, since
        // another dialog may be the latest first.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pushphoto_dialog_content) != null, 10000);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Look at this!", ((TextView) shown.findViewById(R.id.pushphoto_dialog_content)).getText().toString());
        assertNotNull(((ImageView) shown.findViewById(R.id.pushphoto_dialog_imageview)).getDrawable());

        // The poll confirmed the push: the next poll hands nothing back, so the entry keeps its shown state.
        Bundle[] polled = new Bundle[1];
        RequestManager.getInstance().enqueue(new HeadPicListRequest(IdGenerator.nextId(), (t, b) -> {
            polled[0] = b;
            return false;
        }, App.getInstance().getAccount().getUmId()));
        Screens.waitFor(() -> polled[0] != null, 10000);
        ArrayList<FileInfo> after = new PushHeadDao().loadAll();
        assertEquals(1, after.size());
        // After the second poll there is still one entry, and its orientation field is still 1.
        assertEquals(1, after.get(0).orientation);
    }
}
