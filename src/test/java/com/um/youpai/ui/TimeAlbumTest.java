/*
 * Drives the time album, the event viewer, the photo viewer and the two photo pickers. The photos
 * come from files written into App.photoDir with index rows added through PhotoDao. shoot adds one
 * photo, and deleting its file straight after leaves an index row whose file is gone.
 * eventOnServer registers a fresh user, uploads two posts and groups them into one event. It then
 * deletes that event from the local EventAlbumDao, so the album has to fetch it. serverEvents
 * reads the server's events back by clearing the local store and running the event list sync.
 * Screens are built from Robolectric controllers and given window focus. The tests poll them with
 * Screens.waitFor and read lists through rows as heading text plus the tags of their cells.
 */
package com.um.youpai.ui;

import static com.um.youpai.Pictures.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.widget.ViewFlow;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Requests;
import com.um.youpai.Screens;
import com.um.youpai.ShadowPlacesGeocoder;
import com.um.youpai.StandInProvider;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.dao.MapDao;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.PhotoType;
import com.um.youpai.net.HttpRequestTask;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.AddEventRequest;
import com.um.youpai.request.GetEventListRequest;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.util.DateUtils;
import com.um.youpai.util.PathConfig;
import java.util.function.BiFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The time album (MokaAlbumActivity) with its event tab, the event viewer, the photo viewer and the photo pickers,
 * started as the app starts them, and the photo index they all read.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAlbumTest {

    /** A photo the camera saved: the file in the photo folder and its row in the photo index. */
    private static File shoot(String name, int date, int time, int color) throws Exception {
        // Writes a 64x48 JPEG in the given colour under the photo folder.
        File file = jpeg(new File(App.photoDir, name), 64, 48, color);
        // The date int is split as year = date/10000, month = date%10000/100 and day = date%100,
        // which gives the formatted date column.
        PhotoDao.getInstance().insertPhoto(App.photoDir, name, date, time, null,
                DateUtils.formatDate(new DateUtils(), date / 10000, date % 10000 / 100, date % 100), PhotoType.TypeLocation);
        return file;
    }

    /**
     * Wraps Requests.send so that every request in this class must come back with result_code 0.
     */
    private static Bundle send(BiFunction<Integer, ResultCallback, HttpRequestTask> make) throws Exception {
        Bundle b = Requests.send(make);
        assertEquals(0, b.getInt("result_code"));
        return b;
    }

    /** A signed-in user with two posts (the first taken at a known place) grouped into the event "Trip" on the server only. */
    private static int[] eventOnServer() throws Exception {
        // nanoTime modulo 10^11 in base 36 takes at most 8 characters, since 36^7 < 10^11 < 36^8,
        // so the name is at most 10 characters long.
        String name = "ta" + Long.toString(System.nanoTime() % 100000000000L, 36);
        Requests.register(name, "secret1");
        assertEquals(0, Requests.login(name, "secret1"));
        // One picture file serves both uploads; it is kept under PathConfig.localDir.
        File picture = jpeg(new File(PathConfig.localDir, "post.jpg"), 64, 48, 0xff884422);
        int[] posts = new int[2];
        for (int i = 0; i < 2; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int k = i;
            // Only the first post carries a latitude and longitude, which is the place the event
            // viewer test resolves.
            Bundle u = send((id, cb) -> new UploadRequest(App.getInstance().getAccount().getUmId(), "post " + k, null, "jpg", picture.getPath(), "mp3", "", 0,
                    k == 0 ? "31.2304" : "", k == 0 ? "121.4737" : "", "", 1, id, cb));
            posts[i] = ((PhotoInfo) u.getSerializable("result_obj")).rank;
        }
        Bundle e = send((id, cb) -> new AddEventRequest(id, cb, App.getInstance().getAccount().getUmId(), "Trip",
                new ArrayList<>(Arrays.asList(posts[0], posts[1]))));
        // The id of the created event is carried in the returned AlbumInfo's type field.
        int event = ((AlbumInfo) e.getSerializable("result_obj")).type;
        // Removing the local copy leaves the event on the server only, so the album must fetch it.
        new EventAlbumDao().deleteByIds(new ArrayList<>(Arrays.asList(event)));
        return posts;
    }

    /** The members of each event the server holds, read back through the event list sync into an emptied store. */
    private static List<List<Integer>> serverEvents() throws Exception {
        // Every stored event is deleted first, so what remains after the sync came from the
        // server.
        EventAlbumDao dao = new EventAlbumDao();
        ArrayList<Integer> ids = new ArrayList<>();
        for (AlbumInfo a : dao.loadAll()) {
            ids.add(a.type);
        }
        dao.deleteByIds(ids);
        // The sync writes the server's events into the emptied store through the same DAO.
        send((id, cb) -> new GetEventListRequest(id, cb, new ArrayList(), App.getInstance().getAccount().getUmId(), 200,
                1325347200000L, 1));
        List<List<Integer>> out = new ArrayList<>();
        for (AlbumInfo a : dao.loadAll()) {
            // folders holds the post ranks that belong to each event.
            out.add(a.folders);
        }
        return out;
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Consumes the started intent and requires that it targets the expected screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        // setup does not deliver window focus, so it is given here before queued work is run.
        screen.windowFocusChanged(true);
        Screens.idle(0);
        return screen;
    }

    /** The album from the home hub, once its loading dialog has closed. */
    private static ActivityController<MokaAlbumActivity> openAlbum() throws InterruptedException {
        Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_TimeAblum).performClick();
        ActivityController<MokaAlbumActivity> album = follow(hub, MokaAlbumActivity.class);
        // Waits for both the list adapter and the closing of the most recent dialog, which is the
        // album's loading dialog.
        Screens.waitFor(() -> album.get().timeFlowView.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing(), 15000);
        return album;
    }

    /** Each shown row of an album list: its heading, then the tags of its photo cells. */
    private static List<List<Object>> rows(ListView list, int heading, int grid) {
        // Gives the list time to lay out its rows before they are read.
        Screens.idle(100);
        List<List<Object>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<Object> row = new ArrayList<>();
            row.add(((TextView) list.getChildAt(i).findViewById(heading)).getText().toString());
            GridView cells = list.getChildAt(i).findViewById(grid);
            for (int j = 0; j < cells.getChildCount(); j++) {
                // A cell's tag is its photo object, or null while that cell has not been filled.
                row.add(cells.getChildAt(j).getTag());
            }
            out.add(row);
        }
        return out;
    }

    private static void tap(ListView list, int row, int grid, int cell) {
        GridView cells = list.getChildAt(row).findViewById(grid);
        // The item click uses the cell index as both position and id.
        cells.performItemClick(cells.getChildAt(cell), cell, cell);
    }

    @Test
    public void timeAlbumShowsIndexedPhotosByDayAndMyEvents() throws Exception {
        int[] posts = eventOnServer();
        shoot("a.jpg", 20240502, 90000, 0xffcc0000);
        shoot("b.jpg", 20240502, 100000, 0xff00cc00);
        shoot("c.jpg", 20240610, 80000, 0xff0000cc);
        // gone.jpg is indexed and its file then deleted, which leaves a row without a file.
        shoot("gone.jpg", 20240301, 80000, 0xff000000).delete();
        ActivityController<MokaAlbumActivity> screen = openAlbum();
        MokaAlbumActivity album = screen.get();
        ListView days = album.timeFlowView;
        // Waits for four rows with the second row's second cell loaded, because cells fill in
        // after the rows appear.
        Screens.waitFor(() -> days.getChildCount() == 4 && rows(days, R.id.timealbum_photoitem_datetext, R.id.timealbum_photoitem_gridView)
                .get(1).get(2) != null, 15000);
        List<List<Object>> shown = rows(days, R.id.timealbum_photoitem_datetext, R.id.timealbum_photoitem_gridView);
        List<String> headings = new ArrayList<>(), names = new ArrayList<>();
        for (List<Object> row : shown) {
            headings.add((String) row.get(0));
            for (Object cell : row.subList(1, row.size())) {
                // The album rows carry the mgr PhotoInfo, whose thumbPath holds the file name.
                names.add(cell == null ? null : ((com.um.youpai.mgr.PhotoInfo) cell).thumbPath);
            }
        }
        // Days come newest first. The deleted file's day still gets a heading and one empty cell,
        // and a fourth row shows an empty heading and no cells.
        assertEquals(Arrays.asList("6/10", "5/2", "3/1", ""), headings);
        // Within one day the later time comes first, so b.jpg (100000) precedes a.jpg (90000).
        assertEquals(Arrays.asList("c.jpg", "b.jpg", "a.jpg", null), names);
        // The section titles start with the year heading, followed by the day headings.
        assertEquals(Arrays.asList("2024" + album.getString(R.string.mokaalbum_year), "6/10", "5/2", "3/1"), album.sectionTitles);
        Screens.shot(album, "tline-album");

        album.eventTabButton.performClick();
        Screens.waitFor(() -> album.eventFlowView.getAdapter() != null, 15000);
        // The row shows the event's title and both posts' pictures, newest first.
        Screens.waitFor(() -> rows(album.eventFlowView, R.id.mokaalbum_photoitem_datetext, R.id.mokaalbum_photoitem_gridView).get(0)
                .toString().matches("\\[Trip, .+, .+\\]") && !rows(album.eventFlowView, R.id.mokaalbum_photoitem_datetext,
                R.id.mokaalbum_photoitem_gridView).get(0).contains(null), 15000);
        // The event row holds its title followed by two server PhotoInfo cells.
        List<Object> trip = rows(album.eventFlowView, R.id.mokaalbum_photoitem_datetext, R.id.mokaalbum_photoitem_gridView).get(0);
        // The newer post comes first.
        assertEquals(Arrays.asList(posts[1], posts[0]), Arrays.asList(((PhotoInfo) trip.get(1)).rank, ((PhotoInfo) trip.get(2)).rank));
        // The posts fetched by id for it are kept in the local timeline store (one row per creation second).
        Screens.waitFor(() -> new TimeLineDao().queryById("t_p", posts[0]) != null || new TimeLineDao().queryById("t_p", posts[1]) != null, 5000);
        Screens.shot(album, "tline-events");

        // The index row of a photo whose file is gone is dropped when the album is left.
        screen.pause();
        // Pausing the album drops the row of the missing file, so three of the four shot photos
        // remain in the index.
        Cursor c = PhotoDao.getInstance().queryAll();
        assertEquals(3, c.getCount());
        c.close();
    }

    @Test
    public void eventViewerShowsThePlaceAndDeletesAPhotoFromTheEvent() throws Exception {
        int[] posts = eventOnServer();
        // The geocoder shadow gets a place at the first post's coordinates, so the viewer can
        // resolve the place's text.
        Address place = new Address(Locale.CHINA);
        place.setLatitude(31.2304);
        place.setLongitude(121.4737);
        place.setAddressLine(0, "People's Square, Shanghai");
        ShadowPlacesGeocoder.places.add(place);
        MokaAlbumActivity album = openAlbum().get();
        album.eventTabButton.performClick();
        // Waits until the first event row shows its heading and both cells loaded.
        Screens.waitFor(() -> album.eventAdapter != null && album.eventFlowView.getChildCount() == 2
                && rows(album.eventFlowView, R.id.mokaalbum_photoitem_datetext, R.id.mokaalbum_photoitem_gridView).get(0).size() == 3
                && !rows(album.eventFlowView, R.id.mokaalbum_photoitem_datetext, R.id.mokaalbum_photoitem_gridView).get(0).contains(null), 15000);
        // Photos show newest first: the first post (at the place) is the second cell.
        tap(album.eventFlowView, 0, R.id.mokaalbum_photoitem_gridView, 1);
        // peek keeps the request intent, which is needed later to hand the viewer's result back to
        // the album.
        Intent request = shadowOf(album).peekNextStartedActivity();
        EventAlbumListActivity viewer = follow(album, EventAlbumListActivity.class).get();
        Screens.waitFor(() -> viewer.albumHelper != null, 15000);
        assertEquals("Trip", ((TextView) viewer.findViewById(R.id.eventalbumlist_textTitle)).getText().toString());
        // The viewer opens on the tapped photo, the first post.
        assertEquals(posts[0], viewer.album.items.get(viewer.photoFlow.getSelectedItemPosition()).rank);
        Screens.waitFor(() -> "People's Square, Shanghai".equals(viewer.locationText.getText().toString()), 15000);

        // The left button of the confirmation dialog confirms the delete.
        viewer.findViewById(R.id.eventalbumlist_deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button_left).performClick();
        // The delete finishes asynchronously, and the viewer is left holding one photo.
        Screens.waitFor(() -> viewer.album.items.size() == 1, 15000);
        viewer.findViewById(R.id.eventalbumlist_back).performClick();
        assertTrue(viewer.isFinishing());
        // The viewer's result is passed to the album by hand, and the album then updates its own
        // event row.
        shadowOf(album).receiveResult(request, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(1, ((AlbumInfo) album.eventAdapter.getItem(0)).items.size());
        // The server's event now holds only the second post.
        assertEquals(Arrays.asList(Arrays.asList(posts[1])), serverEvents());
    }

    private static void swipeLeft(ViewFlow flow) {
        long t = SystemClock.uptimeMillis();
        int w = flow.getWidth();
        // A fast swipe starts at 80% of the width; the five moves of 12% each end at 20% (0.8 -
        // 0.12*5), all within 60 ms.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, 200, 0));
        for (int i = 1; i <= 5; i++) {
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - 0.12f * i), 200, 0));
        }
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.2f, 200, 0));
        // Forty rounds of 20 ms idling with computeScroll called by hand advance the scroll
        // animation to its end.
        for (int i = 0; i < 40; i++) {
            Screens.idle(20);
            flow.computeScroll();
        }
    }

    /** A slow drag across two photos lands on the second, and the viewer still reaches the photo after it. */
    @Test
    public void photoViewerDraggedAcrossTwoPhotosStillReachesTheNext() throws Exception {
        // Four photos on four days, so the viewer holds them newest first: d, c, b, a.
        shoot("a.jpg", 20240501, 90000, 0xffcc0000);
        shoot("b.jpg", 20240502, 90000, 0xff00cc00);
        shoot("c.jpg", 20240503, 90000, 0xff0000cc);
        shoot("d.jpg", 20240504, 90000, 0xffcccc00);
        MokaAlbumActivity album = openAlbum().get();
        Screens.waitFor(() -> album.timeFlowView.getChildCount() > 0
                && rows(album.timeFlowView, R.id.timealbum_photoitem_datetext, R.id.timealbum_photoitem_gridView).get(0).get(1) != null, 15000);
        // The first cell of the first row is the newest photo, d.jpg.
        tap(album.timeFlowView, 0, R.id.timealbum_photoitem_gridView, 0);
        PhotoViewActivity viewer = follow(album, PhotoViewActivity.class).get();
        ViewFlow flow = viewer.viewFlow;
        long t = SystemClock.uptimeMillis();
        int w = flow.getWidth();
        // A slow drag starts at 90% of the width and moves 10% every 200 ms; at step 20 it reaches
        // 0.9 - 2.0 = -1.1 widths, two photos' worth.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 200, 0));
        for (int i = 1; i <= 20; i++) {
            flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), 200, 0));
        }
        // The finger lifts 4.2 seconds after it went down, so there is no fling speed and the drag
        // distance alone decides the page.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 4200, MotionEvent.ACTION_UP, w * -1.1f, 200, 0));
        for (int i = 0; i < 40; i++) {
            Screens.idle(20);
            flow.computeScroll();
        }
        TextView time = viewer.findViewById(R.id.photoView_time);
        // The drag landed two photos on, at b.jpg's day.
        assertEquals("2024/05/02", time.getText().toString());
        // A following swipe still moves on, to a.jpg.
        swipeLeft(flow);
        assertEquals("2024/05/01", time.getText().toString());
    }

    /** A place resolved once is found again in the map store: at full precision, and where decimals are written with a comma. */
    @Test
    public void aResolvedPlaceIsFoundAgainInTheMapStore() {
        Locale before = Locale.getDefault();
        // Under this locale default-locale number formatting writes decimals with a comma, which
        // the lookup must survive.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Seven decimal places, so a lookup that lost precision would not find the saved
            // address.
            new MapDao().saveAddress(31.2304567, 121.4737891, "People's Square, Shanghai");
            assertEquals("People's Square, Shanghai", new MapDao().findAddress(31.2304567, 121.4737891));
        } finally {
            // The default locale is restored so that the next tests format numbers as before.
            Locale.setDefault(before);
        }
    }

    /** The device's media index, as far as the viewer's delete reaches it. */
    public static class MediaIndex extends StandInProvider {
        /**
         * Collects the selection argument of each delete, which the test compares with the deleted
         * file's path.
         */
        final List<String> deleted = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Every query returns an empty cursor with only the DATA column.
            return new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            deleted.add(args[0]);
            // Reports one row deleted for every call.
            return 1;
        }
    }

    @Test
    public void photoViewerSwipesToTheNextPhotoAndDeletesIt() throws Exception {
        MediaIndex media = new MediaIndex();
        // Registered under the MediaStore authority, so the resolver's media deletes reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        shoot("a.jpg", 20240502, 90000, 0xffcc0000);
        File b = shoot("b.jpg", 20240502, 100000, 0xff00cc00);
        shoot("c.jpg", 20240610, 80000, 0xff0000cc);
        MokaAlbumActivity album = openAlbum().get();
        // Three rows: two days and a third row; the first row's cell must be filled before the
        // tap.
        Screens.waitFor(() -> album.timeFlowView.getChildCount() == 3
                && rows(album.timeFlowView, R.id.timealbum_photoitem_datetext, R.id.timealbum_photoitem_gridView).get(0).get(1) != null, 15000);
        // The first cell is the newest photo, c.jpg.
        tap(album.timeFlowView, 0, R.id.timealbum_photoitem_gridView, 0);
        PhotoViewActivity viewer = follow(album, PhotoViewActivity.class).get();
        TextView time = viewer.findViewById(R.id.photoView_time);
        assertEquals("2024/06/10", time.getText().toString());
        swipeLeft(viewer.viewFlow);
        assertEquals("2024/05/02", time.getText().toString());
        // One swipe reaches b.jpg, the newer photo of the other day.
        assertEquals("b.jpg", viewer.currentPhoto.fileName);

        viewer.findViewById(R.id.photoView_delete).performClick();
        // The left dialog button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button_left).performClick();
        assertFalse(b.exists());
        // Besides the file, the media index receives the delete for its absolute path.
        assertEquals(Arrays.asList(b.getAbsolutePath()), media.deleted);
        assertEquals(2, viewer.photos.size());
        Cursor c = PhotoDao.getInstance().queryAll();
        // The index row goes too, leaving two rows.
        assertEquals(2, c.getCount());
        c.close();
        // After the delete the viewer shows a remaining photo, back on c.jpg's day.
        assertEquals("2024/06/10", time.getText().toString());
    }

    @Test
    public void pickersHandOnThePickedPhotos() throws Exception {
        File a = shoot("a.jpg", 20240502, 90000, 0xffcc0000);
        File b = shoot("b.jpg", 20240502, 100000, 0xff00cc00);
        shoot("gone.jpg", 20240301, 80000, 0xff000000).delete();
        File out = new File(PathConfig.tempDir, "picked.jpg");
        // The picker gets an output path and the screen to continue to after editing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeAlbumPickPhotoActivity.class)
                .putExtra("output", out.getPath()).putExtra(PushImageEditActivity.targetActivityExtra, PushPhotoActivity.class.getName());
        ActivityController<TimeAlbumPickPhotoActivity> screen = Robolectric.buildActivity(TimeAlbumPickPhotoActivity.class, intent).setup();
        screen.windowFocusChanged(true);
        TimeAlbumPickPhotoActivity picker = screen.get();
        // Taps are locked while the photos load, so the test waits for the lock to clear and then
        // gives focus again.
        Screens.waitFor(() -> !picker.clickLocked, 15000);
        screen.windowFocusChanged(true);
        GridView grid = picker.photoGrid;
        // Three cells, one of them for the missing gone.jpg; the tapped cell 1 must be filled.
        Screens.waitFor(() -> grid.getChildCount() == 3 && grid.getChildAt(1).getTag() != null, 15000);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(PushImageEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is told to write to the requested output file.
        assertEquals(Uri.fromFile(out), edit.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        int picked = App.cachedBitmap.getPixel(App.cachedBitmap.getWidth() / 2, App.cachedBitmap.getHeight() / 2);
        // The cached bitmap's centre is green, so the tapped cell was b.jpg and that picture was
        // decoded.
        assertTrue(Color.green(picked) > 150 && Color.red(picked) < 60);
        // Pausing drops gone.jpg's index row, leaving two.
        screen.pause();
        Cursor left = PhotoDao.getInstance().queryAll();
        assertEquals(2, left.getCount());
        left.close();

        // The collage picker: a photo already chosen comes in, one more is tapped, the first is tapped away again;
        // confirming one photo is refused, and back hands the choice to the folder list.
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), AlbumPickPhotoActivity.class)
                .putStringArrayListExtra("CHOICE_MODE", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())))
                .putExtra("folder", "100MEDIA").putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList(a.getPath())));
        // The collage picker starts with a.jpg already chosen out of the two paths listed.
        ActivityController<AlbumPickPhotoActivity> collage = Robolectric.buildActivity(AlbumPickPhotoActivity.class, folder).setup();
        collage.windowFocusChanged(true);
        AlbumPickPhotoActivity pick = collage.get();
        GridView cells = pick.findViewById(R.id.AlbumPickPhoto_PhotoFlowView);
        // Waits until both cells exist and the second holds its path as a String tag in its nested
        // view.
        Screens.waitFor(() -> cells.getChildCount() == 2
                && ((ViewGroup) ((ViewGroup) cells.getChildAt(1)).getChildAt(0)).getChildAt(0).getTag() instanceof String, 15000);
        // Tapping b.jpg adds it, and clicking the first selected view removes a.jpg again.
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        ((View) AlbumPickPhotoActivity.selectedViews.get(0)).performClick();
        // With one photo chosen the confirmation is refused with the minimum-of-2 tip, and the
        // screen stays open.
        pick.findViewById(R.id.topConfrimBtn).performClick();
        assertFalse(pick.isFinishing());
        assertEquals(String.format(pick.getString(R.string.puzzle_min_tip), 2), ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.topBackBtn).performClick();
        // Back returns RESULT_OK with the current choice, b.jpg only.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(Arrays.asList(b.getPath()), shadowOf(pick).getResultIntent().getStringArrayListExtra("selected"));
        // Left before the grid was ever shown: closing the screen must not crash.
        Robolectric.buildActivity(AlbumPickPhotoActivity.class, folder).setup().destroy();
    }

    @Test
    public void photoIndexRoundTrip() {
        PhotoDao index = PhotoDao.getInstance();
        // The three inserts run inside one transaction that is committed before reading.
        index.beginTransaction();
        // insertPhoto returns the new row's id, used below to delete it.
        long late = index.insertPhoto("/d", "late.jpg", 20240502, 100000, "t", "2024-05-02", PhotoType.TypeLocation);
        index.insertPhoto("/d", "early.jpg", 20240502, 90000, null, "2024-05-02", PhotoType.TypeLocation);
        index.insertPhotoWithService("/e", "old.jpg", 20230101, 80000, null, "2023-01-01", PhotoType.TypeLocation, 42);
        index.commitTransaction();
        List<String> rows = new ArrayList<>();
        Cursor c = index.queryAll();
        // queryAll's cursor is read before moving, so it must already sit on its first row.
        do {
            // Columns read: 1 date, 2 time, 4 directory, 3 name, 5 formatted date, 6 the text
            // passed before it, 8 the value given to insertPhotoWithService.
            rows.add(c.getInt(1) + " " + c.getInt(2) + " " + c.getString(4) + "/" + c.getString(3) + " " + c.getString(5) + " " + c.getString(6)
                    + " " + c.getInt(8));
        } while (c.moveToNext());
        c.close();
        // The later date comes first, and within one date the earlier time comes first.
        assertEquals(Arrays.asList("20240502 90000 /d/early.jpg 2024-05-02 null 0", "20240502 100000 /d/late.jpg 2024-05-02 t 0",
                "20230101 80000 /e/old.jpg 2023-01-01 null 42"), rows);
        // The first delete matches a row and returns true; repeating it matches nothing and
        // returns false.
        assertTrue(index.deleteByNameAndPath("early.jpg", "/d"));
        assertFalse(index.deleteByNameAndPath("early.jpg", "/d"));
        // The id returned by insertPhoto deletes that row, leaving only old.jpg.
        assertTrue(index.deleteById((int) late));
        c = index.queryAll();
        assertEquals(1, c.getCount());
        assertEquals("old.jpg", c.getString(3));
        c.close();
    }
}
