/*
 * Robolectric tests of the collage feature. The Pictures provider answers MediaStore queries with
 * paths the test sets, and the album list groups them into folders. openPuzzle walks from the hub
 * through the album list and the photo pick screen to PuzzleActivity, with PuzzleTaskService bound
 * in-process and started from the intent the screen sends. save clears the photo folder, confirms
 * the save dialog and waits for one file. The checks read pixel colours of shown and saved
 * pictures: red for the first picked photo, green for the second.
 */
package com.um.youpai.ui;

import static com.um.youpai.Pictures.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.StandInProvider;
import com.um.youpai.service.PuzzleTaskService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** Collage: photos picked from an album folder, laid out on templates or freely, saved as a picture. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /** The device's picture index: the photos the test put on the card. */
    public static class Pictures extends StandInProvider {
        /**
         * The query returns only these paths in the DATA column, whatever URI, projection or
         * selection is asked for.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String p : paths) {
                c.addRow(new Object[] { p });
            }
            return c;
        }
    }

    @Test
    public void foldersOfOneNameAreEachListed() throws Exception {
        Pictures pictures = new Pictures();
        // Three folders share the name Trip under different parents; all three must be listed, so
        // folders cannot be told apart by name alone.
        for (String dir : new String[] { "DCIM/Trip", "Pictures/Trip", "Download/Trip" }) {
            pictures.paths.add(new File(android.os.Environment.getExternalStorageDirectory(), dir + "/a.jpg").getPath());
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, pictures);
        Activity albums = Screens.open(AlbumListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class));
        assertEquals(3, ((GridView) albums.findViewById(R.id.albumlist_listview)).getAdapter().getCount());
    }

    private static List<File> saved() {
        File[] files = new File(App.photoDir).listFiles();
        // listFiles gives null when the folder is missing; that counts as nothing saved.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /** Opens the puzzle screen as the hub's collage entry leads to it, with the save service bound in-process. */
    private static PuzzleActivity openPuzzle(ServiceController<PuzzleTaskService> service) throws Exception {
        Pictures pictures = new Pictures();
        File trip = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Trip");
        // A red 320x240 landscape photo and a green 240x320 portrait one, both in one folder.
        pictures.paths.add(jpeg(new File(trip, "a.jpg"), 320, 240, 0xffff0000).getPath());
        pictures.paths.add(jpeg(new File(trip, "b.jpg"), 240, 320, 0xff00ff00).getPath());
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, pictures);

        Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_Puzzle).performClick();
        Activity albums = Screens.follow(hub);
        GridView folders = albums.findViewById(R.id.albumlist_listview);
        // Both photos share DCIM/Trip, so exactly one folder is listed.
        assertEquals(1, folders.getAdapter().getCount());
        // getView builds the folder's item view, so the click has a view to pass.
        View folder = folders.getAdapter().getView(0, null, folders);
        folders.performItemClick(folder, 0, 0);
        Intent pickIntent = shadowOf(albums).getNextStartedActivity();
        ActivityController<AlbumPickPhotoActivity> pickScreen = Robolectric.buildActivity(AlbumPickPhotoActivity.class, pickIntent).setup();
        pickScreen.windowFocusChanged(true);
        Activity pick = pickScreen.get();
        GridView grid = pick.findViewById(R.id.AlbumPickPhoto_PhotoFlowView);
        // Two cells, and the second's nested view tagged with a String, mean the thumbnails have
        // loaded.
        Screens.waitFor(() -> grid.getChildCount() == 2
                && ((ViewGroup) ((ViewGroup) grid.getChildAt(1)).getChildAt(0)).getChildAt(0).getTag() instanceof String, 10000);
        // Red is picked first, then green, which fixes their order in the layouts checked later.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        pick.findViewById(R.id.topConfrimBtn).performClick();
        // The pick screen's result goes back to the album list, which then starts the puzzle
        // screen.
        shadowOf(albums).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        Intent puzzleIntent = shadowOf(albums).getNextStartedActivity();
        // The "selected" extra must hold both paths in pick order.
        assertEquals(pictures.paths, puzzleIntent.getStringArrayListExtra("selected"));

        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PuzzleTaskService.class), service.get().onBind(null));
        ActivityController<PuzzleActivity> screen = Robolectric.buildActivity(PuzzleActivity.class, puzzleIntent).setup();
        // The screen starts the service when it is set up; that started intent is what drives
        // startCommand.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        screen.windowFocusChanged(true);
        PuzzleActivity puzzle = screen.get();
        // A progress bar that is gone marks the screen as ready.
        Screens.waitFor(() -> puzzle.progressBar.getVisibility() == View.GONE, 10000);
        return puzzle;
    }

    /** Saves to the album; the photo folder is emptied first, as saves within one second share a name. */
    private static File save(PuzzleActivity puzzle) throws Exception {
        for (File f : saved()) {
            // Saves within one second share a name, so old files are removed first.
            f.delete();
        }
        puzzle.findViewById(R.id.topConfrimBtn).performClick();
        // The dialog's up button picks saving to the album.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_up).performClick();
        // The wait needs one file and the waiting dialog closed, so the save has finished.
        Screens.waitFor(() -> saved().size() == 1 && !puzzle.waitingDialog.isShowing(), 10000);
        return saved().get(0);
    }

    @Test
    public void pickedPhotosAreSavedAsATemplateStripThroughTheServiceAndAsAFreeCollage() throws Exception {
        ServiceController<PuzzleTaskService> service = Robolectric.buildService(PuzzleTaskService.class).create();
        PuzzleActivity puzzle = openPuzzle(service);
        Screens.shot(puzzle, "puzzle-template");

        // The last template is the stitched strip, which the save service renders: the photos one under another.
        int strip = puzzle.templateThumbs.length - 1;
        // The strip is the last template; the puzzle view's index must follow the click.
        puzzle.templateThumbs[strip].performClick();
        assertEquals(strip, puzzle.puzzleView.getIndex());
        File file = save(puzzle);
        Bitmap b = BitmapFactory.decodeFile(file.getPath());
        assertEquals(App.displayWidth, b.getWidth());
        // The strip is as wide as the display and taller than wide, as two photos stacked one
        // under another.
        assertTrue(b.getHeight() > b.getWidth());
        // At a quarter of the height the top photo (red) shows, at three quarters the bottom one
        // (green).
        int top = b.getPixel(b.getWidth() / 2, b.getHeight() / 4), bottom = b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4);
        assertTrue(Integer.toHexString(top), (top >> 16 & 0xff) > 200 && (top >> 8 & 0xff) < 60);
        assertTrue(Integer.toHexString(bottom), (bottom >> 8 & 0xff) > 200 && (bottom >> 16 & 0xff) < 60);

        puzzle.findViewById(R.id.Puzzle_Bottom_FreeButton).performClick();
        // The free button switches to the free layout, which must then be shown.
        assertTrue(puzzle.freePuzzleView.isShown());
        Screens.shot(puzzle, "puzzle-free");
        File free = save(puzzle);
        assertTrue(BitmapFactory.decodeFile(free.getPath()).getWidth() > 0);
    }

    private static Bitmap shown(PuzzleActivity puzzle) {
        // A short idle lets the layout settle before the template's view is drawn.
        Screens.idle(100);
        // The drawn view is the first child inside the first child of photoView.
        View view = ((ViewGroup) puzzle.photoView.getChildAt(0)).getChildAt(0);
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        return b;
    }

    private static boolean red(int c) {
        // Red channel above 200 and green below 60; e.g. 0xffff0000 has red 255 and green 0, so it
        // passes.
        return (c >> 16 & 0xff) > 200 && (c >> 8 & 0xff) < 60;
    }

    private static boolean green(int c) {
        // Green channel above 200 and red below 60, as for 0xff00ff00.
        return (c >> 8 & 0xff) > 200 && (c >> 16 & 0xff) < 60;
    }

    /** Each template lays the photos out its own way on a 3:4 page; a grid template is saved by the screen itself. */
    @Test
    public void templatesLayThePhotosOutAndAGridTemplateIsSavedAtDisplaySize() throws Exception {
        PuzzleActivity puzzle = openPuzzle(Robolectric.buildService(PuzzleTaskService.class).create());
        // The first template shown after opening puts red above and green below.
        Bitmap split = shown(puzzle);
        // Height must be 4/3 of the width within 2 px; e.g. a width of 300 needs a height of 398
        // to 402.
        assertEquals(split.getWidth() * 4 / 3, split.getHeight(), 2);
        assertTrue(red(split.getPixel(split.getWidth() / 2, split.getHeight() / 4)));
        assertTrue(green(split.getPixel(split.getWidth() / 2, split.getHeight() * 3 / 4)));

        int strip = puzzle.templateThumbs.length - 1;
        puzzle.templateThumbs[strip].performClick();
        // The strip comes out of the save service, so the view is not busy with it.
        assertTrue(!puzzle.puzzleView.isBusy());
        Bitmap stacked = shown(puzzle);
        // Stacking makes the view taller than the 3:4 page.
        assertTrue(stacked.getHeight() > stacked.getWidth() * 4 / 3);

        puzzle.templateThumbs[1].performClick();
        // Template 1 keeps the view busy itself, unlike the strip.
        assertTrue(puzzle.puzzleView.isBusy());
        Bitmap sideBySide = shown(puzzle);
        // Side by side keeps the page width of the first template, with red on the left and green
        // on the right.
        assertEquals(split.getWidth(), sideBySide.getWidth());
        assertTrue(red(sideBySide.getPixel(sideBySide.getWidth() / 4, sideBySide.getHeight() / 2)));
        assertTrue(green(sideBySide.getPixel(sideBySide.getWidth() * 3 / 4, sideBySide.getHeight() / 2)));

        // This grid template is saved at the full display size, with the same left and right
        // colours.
        Bitmap saved = BitmapFactory.decodeFile(save(puzzle).getPath());
        assertEquals(App.displayWidth, saved.getWidth());
        assertEquals(App.displayHeight, saved.getHeight());
        assertTrue(red(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2)));
        assertTrue(green(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2)));
    }
}
