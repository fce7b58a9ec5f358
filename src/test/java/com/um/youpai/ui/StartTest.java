package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.um.youpai.R;
import com.um.youpai.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as README's start command runs it: the launcher intent opens the splash, which goes on to the
 * guide on the first run and to the home hub on later runs; each of the hub's seven entries opens its screen.
 * Each screen passed is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.um.youpai");
        Activity splash = Screens.open(WelcomeActivity.class, launcher);
        Screens.shot(splash, "01-splash");
        Screens.idle(2000);
        assertTrue(splash.isFinishing());
        return Screens.follow(splash);
    }

    @Test
    public void launcherGoesThroughTheGuideToTheHubAndEachEntryOpensItsScreen() throws Exception {
        Activity guide = launch();
        assertEquals(UserIntroductionActivity.class, guide.getClass());
        Screens.shot(guide, "02-guide");
        guide.findViewById(R.id.userIntroduction_slideitem_button).performClick();
        Activity main = Screens.follow(guide);
        assertEquals(MainActivity.class, main.getClass());
        Screens.shot(main, "03-home");

        assertEquals(MainActivity.class, launch().getClass());

        int[] entries = {R.id.Main_Timeline, R.id.Main_TimeAblum, R.id.Main_Tsquare, R.id.Main_TakePhoto,
                R.id.Main_Puzzle, R.id.Main_Tuqu, R.id.Main_More};
        Class<?>[] screens = {AccountLoginUI.class, MokaAlbumActivity.class, TSquareGroups.class,
                TakePhotoActivity.class, AlbumListActivity.class, TuquActivity.class, MoreActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            hub.findViewById(entries[i]).performClick();
            Activity screen = Screens.follow(hub);
            assertEquals(screens[i], screen.getClass());
            Screens.shot(screen, String.format("%02d-%s", 4 + i, screens[i].getSimpleName()));
        }
    }
}
