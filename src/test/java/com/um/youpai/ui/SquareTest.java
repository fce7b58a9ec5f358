/*
 * Drives the square, the friends' feed and another user's page under Robolectric. Each test first
 * sets up accounts, posts, follows and comments through direct requests, then opens the screens
 * from the hub or from TSquareGroups. It then polls the screens' lists with Screens.waitFor until
 * the loaded data shows. The tab host's child screens are reached through its LocalActivityManager
 * under the ids "Module1" and "Module2". Because post uploads as whatever account App currently
 * holds, the order of the user(...) calls decides who posts and who follows.
 */
package com.um.youpai.ui;

import static com.um.youpai.Requests.register;
import static com.um.youpai.Requests.send;
import static com.um.youpai.Requests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.Screens;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.AddCommentRequest;
import com.um.youpai.request.FollowActionRequest;
import com.um.youpai.request.NotifyListRequest;
import com.um.youpai.request.UploadRequest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The public square, the friends' feed and another user's page, with two users on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

    /**
     * Encodes an 8x8 bitmap as a PNG in the app cache and uploads it with the given text under the
     * current account. It then requires result_code 0 and returns the rank of the PhotoInfo sent
     * back, which later assertions use as the post's id.
     */
    private static int post(String text) throws Exception {
        // Every call writes the same file name, so each upload overwrites the previous picture
        // before sending it.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The lambda gets the request id and callback that send supplies and passes them as the
        // last two constructor arguments; send hands back the result Bundle.
        Bundle b = send((id, cb) -> new UploadRequest(App.getInstance().getAccount().getUmId(), text, "", "png", png.getPath(), "mp3", "", 0, "", "", "", 1, id, cb));
        assertEquals(0, b.getInt("result_code"));
        return ((PhotoInfo) b.getSerializable("result_obj")).rank;
    }

    @Test
    public void squareListsThePublicPosts() throws Exception {
        user("sq");
        int id = post("on the square");
        // Clicking the hub's square entry starts TSquareGroups, and Screens.follow then gives the
        // started screen.
        Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_Tsquare).performClick();
        TSquareGroups groups = (TSquareGroups) Screens.follow(hub);
        // The square grid lives in the tab host's child activity registered as "Module1".
        TSquareUI square = (TSquareUI) groups.getLocalActivityManager().getActivity("Module1");
        // The list fills asynchronously, so the test polls for up to 10 seconds instead of reading
        // it at once.
        Screens.waitFor(() -> square.items.size() > 0, 10000);
        ImageRef first = (ImageRef) square.items.get(0);
        // The post just made must be at position 0, and its rank is carried in the item's height
        // field.
        assertEquals(id, first.height);
        assertTrue(first.label.startsWith("http://"));
        // Checks that the grid's adapter received the items, not only the screen's backing list.
        assertTrue(((GridView) square.pullGrid.getRefreshableView()).getAdapter().getCount() > 0);
    }

    @Test
    public void friendsFeedShowsThePostsOfFollowedUsers() throws Exception {
        // b is created first so that the next post is b's; user("fa") then makes a the current
        // account.
        String b = user("fb")[0];
        int id = post("b's day");
        String a = user("fa")[0];
        // a follows b, so b's post belongs in a's friends feed.
        assertEquals(0, send((n, cb) -> new FollowActionRequest(a, b, 1, n, cb)).getInt("result_code"));
        // a comments on b's post so that the feed item carries one comment to check.
        assertEquals(0, send((n, cb) -> new AddCommentRequest(a, id, "looks good", 0, null, 0, n, cb)).getInt("result_code"));
        TSquareGroups groups = Screens.open(TSquareGroups.class, new Intent(RuntimeEnvironment.getApplication(), TSquareGroups.class));
        groups.findViewById(R.id.tfriendDyn).performClick();
        // Lets the work queued by the tab click run before the "Module2" child is looked up.
        Screens.idle(0);
        TFriendDynamicUI feed = (TFriendDynamicUI) groups.getLocalActivityManager().getActivity("Module2");
        Screens.waitFor(() -> feed.timelines.size() > 0, 10000);
        PhotoInfo item = (PhotoInfo) feed.timelines.get(0);
        assertEquals(id, item.rank);
        // The author's id sits in settings.wallpaper, the text in title, and the comments in tags,
        // where name holds the text and coverPath the commenter.
        assertEquals(b, item.settings.wallpaper);
        assertEquals("b's day", item.title);
        AlbumGroup comment = (AlbumGroup) item.tags.get(0);
        assertEquals("looks good", comment.name);
        assertEquals(a, comment.coverPath);
        // Exactly one row, because b's post is the only one from a followed user.
        assertEquals(1, ((ListView) feed.timelineList.getRefreshableView()).getAdapter().getCount());
    }

    @Test
    public void newPostsOfFollowedUsersShowTheSquareBadgeUntilTheFeedIsVisited() throws Exception {
        String b = user("db")[0];
        post("b again");
        String a = user("da")[0];
        assertEquals(0, send((n, cb) -> new FollowActionRequest(a, b, 1, n, cb)).getInt("result_code"));
        Intent square = new Intent(RuntimeEnvironment.getApplication(), TSquareGroups.class);
        // Before any notification poll, the square opens without the new-posts badge.
        assertEquals(View.GONE, Screens.open(TSquareGroups.class, square).findViewById(R.id.thaveNew).getVisibility());
        // Polling notifications as a records b's post as new, and the next opening of the square
        // shows the badge.
        assertEquals(0, send((n, cb) -> new NotifyListRequest(n, cb, a, 200, 0, 1, 0)).getInt("result_code"));
        TSquareGroups groups = Screens.open(TSquareGroups.class, square);
        assertEquals(View.VISIBLE, groups.findViewById(R.id.thaveNew).getVisibility());
        groups.findViewById(R.id.tfriendDyn).performClick();
        // Switching to the friends tab hides the badge immediately.
        assertEquals(View.GONE, groups.findViewById(R.id.thaveNew).getVisibility());
        // A second poll after the visit must not raise the badge again for the post already seen.
        assertEquals(0, send((n, cb) -> new NotifyListRequest(n, cb, a, 200, 0, 1, 0)).getInt("result_code"));
        assertEquals(View.GONE, Screens.open(TSquareGroups.class, square).findViewById(R.id.thaveNew).getVisibility());
    }

    @Test
    public void aSquarePostsAuthorWithoutAvatarIsOpenedFromTheDetailAndFollowed() throws Exception {
        String b = user("ob")[0];
        int id = post("b alone");
        // oa becomes the current account and only looks at b's post; it neither follows b nor
        // posts itself.
        user("oa");
        Activity hub = Screens.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        hub.findViewById(R.id.Main_Tsquare).performClick();
        TSquareGroups groups = (TSquareGroups) Screens.follow(hub);
        TSquareUI square = (TSquareUI) groups.getLocalActivityManager().getActivity("Module1");
        // Waits until b's post specifically is first, since the square may list other posts before
        // it loads fully.
        Screens.waitFor(() -> square.items.size() > 0 && ((ImageRef) square.items.get(0)).height == id, 10000);
        ((GridView) square.pullGrid.getRefreshableView()).performItemClick(null, 0, 0);
        TDetailUI detail = (TDetailUI) Screens.follow(square);
        Screens.waitFor(() -> detail.currentTimeline != null, 10000);
        // The author's nickname on the detail screen opens the author's page.
        detail.nickNameText.performClick();
        TPhotoOtherUI page = (TPhotoOtherUI) Screens.follow(detail);
        // The page knows whose it is before loading, from what the detail screen passed on.
        assertEquals(b, page.userInfo.wallpaper);
        // The follow button is enabled only once the relation has loaded, so both conditions are
        // awaited before clicking.
        Screens.waitFor(() -> page.timelineItems.size() > 0 && page.attentButton.isEnabled(), 10000);
        assertEquals(id, ((PhotoInfo) page.timelineItems.get(0)).rank);
        assertEquals(FriendItem.RELATION_NONE, page.userInfo.columns);
        assertEquals("0", page.fansCountView.getText().toString());
        // The first click follows b and the second unfollows, each awaited through the relation
        // held in userInfo.columns.
        page.attentButton.performClick();
        Screens.waitFor(() -> page.userInfo.columns == FriendItem.RELATION_FOLLOWING, 10000);
        page.attentButton.performClick();
        Screens.waitFor(() -> page.userInfo.columns == FriendItem.RELATION_NONE, 10000);
    }

    @Test
    public void friendsTabWithoutAnAccountAsksToLogInAndComesBack() throws Exception {
        // A base-36 nanoTime suffix makes the name new on every run, so registering it cannot
        // collide with an earlier account.
        String name = "sl" + Long.toString(System.nanoTime(), 36);
        register(name, "secret1");
        TSquareGroups groups = Screens.open(TSquareGroups.class, new Intent(RuntimeEnvironment.getApplication(), TSquareGroups.class));
        groups.findViewById(R.id.tfriendDyn).performClick();
        // Without an account the tab does not switch: selectedTab stays 1 and a login screen is
        // started instead.
        assertEquals(1, groups.selectedTab);
        Activity login = Screens.follow(groups);
        ((EditText) login.findViewById(R.id.et_login_inputphone)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_inputpsd)).setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // A successful login finishes the login screen itself.
        Screens.waitFor(login::isFinishing, 10000);
        assertTrue(!groups.isFinishing() && App.getInstance().getAccount() != null);
        // Login returns to the waiting tab host rather than starting another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        groups.findViewById(R.id.tfriendDyn).performClick();
        // Once signed in, the same click selects the friends tab.
        assertEquals(2, groups.selectedTab);
    }
}
