/*
 * Application object that sets up global state at process start and holds it for the rest of the
 * app. onCreate stores the static instance first, because initStorage and the background
 * InitFilesTask reach the app through getInstance. It then registers receivers, fills the screen
 * and preview sizes, copies bundled assets, migrates and restores the account, and queues start-up
 * requests. Static fields serve as shared settings, while the activity list and redirect target
 * drive redirectToTarget. onTerminate unregisters both receivers and releases the shared managers.
 */
package com.um.youpai;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.open.share.AppContext;
import com.um.youpai.account.UserAccount;
import com.um.youpai.dao.DatabaseManager;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.dao.UserDao;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.ShareManager;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.ShareThemeRequest;
import com.um.youpai.service.NotificationService;
import com.um.youpai.ui.AccountMgrUI;
import com.um.youpai.ui.MoreActivity;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.PrefsUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static App instance = null;
    /**
     * Built once at class load from the external storage root, as <root>/DCIM/100MEDIA.
     */
    public static final String photoDir = String.format("%s/%s/100MEDIA", Environment
            .getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_DCIM);
    public static final String appDir = Environment.getExternalStorageDirectory().toString() + "/"
            + "UMMoka";
    //sdk版本号
    public static int sdkVersion = Build.VERSION.SDK_INT;
    // 屏幕短边
    public static int screenShortSide = 0;
    // 屏幕长边
    public static int screenLongSide = 0;
    // 缓存的图片
    public static Bitmap cachedBitmap = null;
    // 压缩质量
    public static int jpegQuality = 35;
    // 预览分辨率
    public static int displayWidth = 480;
    /**
     * Both preview sizes are defaults; initStorage overwrites them from the display.
     */
    public static int displayHeight = 640;
    // XML路径
    public static String faceXmlPath = null;
    // 分享资源
    public static List<Activity> sharedList = new ArrayList<Activity>();

    private UserAccount account = null;
    /**
     * Holds Activity objects. redirectToTarget casts every entry to Activity and treats the last
     * one as the top of the stack.
     */
    private ArrayList activityStack = new ArrayList();
    public NotificationManager notificationManager = null;

    private BroadcastReceiver mediaReceiver = new MediaReceiver(this);
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    /**
     * Default redirect; redirectToTarget rebuilds the same pair when clearRedirect has set this to
     * null.
     */
    private ActivityTarget redirectTarget = new ActivityTarget(MoreActivity.class.getName(),
            AccountMgrUI.class);

    public static App getInstance() {
        return instance;
    }

    private void registerMediaReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // Media broadcasts carry a file: data URI, and an IntentFilter without a matching data
        // scheme would not receive them.
        iFilter.addDataScheme("file");

        registerReceiver(mediaReceiver, iFilter);
    }

    private void registerNetworkReceiver() {
        IntentFilter iFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, iFilter);
    }

    private void initStorage() {
        screenShortSide = getResources().getDisplayMetrics().widthPixels;
        screenLongSide = getResources().getDisplayMetrics().heightPixels;
        // The short side is the smaller of the two display dimensions.
        screenShortSide = Math.min(screenShortSide, screenLongSide);
        screenLongSide = Math.max(screenShortSide, screenLongSide);

        // The preview width is the short side and the height is 4/3 of it in integer maths.
        // Example: 720 gives 720 x 960.
        displayHeight = displayWidth = screenShortSide;
        displayHeight = displayWidth * 4 / 3;

     // 初始化通知栏管理
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        faceXmlPath = getFilesDir().getAbsolutePath() + "/face.xml";

        String pathTemp = getDatabasePath("Materials").getAbsolutePath();
        // The bundled Materials asset is copied into the database directory only when missing. A
        // failed copy is printed and otherwise ignored.
        if (!PathConfig.exists(pathTemp)) {
            try {
                InputStream inputStream = App.getInstance().getResources().getAssets()
                        .open("Materials");
                PathConfig.copyFile(pathTemp, inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Deletes the file at the same path named Material instead of Materials.
        pathTemp = pathTemp.replace("Materials", "Material");
        PathConfig.deleteFile(pathTemp);
        
        PrefsUtil.putLong("moka", "localTime", System.currentTimeMillis());
        // The remaining file work runs on a separate thread. faceXmlPath is set above, before that
        // thread starts and reads it.
        new Thread(new InitFilesTask(this)).start();
    }

    private void restoreAccount() {
        String accountId = PrefsUtil.getString("sp_account", "currentID", "");
        // Moves an account kept under the sp_account preferences into UserDao, clears those
        // preference files, and records the ID as currentID in moka, so the move happens once.
        if (!TextUtils.isEmpty(accountId)) {
            String file = "sp_account_" + accountId;
            int usertype = PrefsUtil.getInt(file, "usertype", 0);
            UserAccount account = UserAccount.create(
                    accountId,
                    PrefsUtil.getString(file, "phone", ""),
                    PrefsUtil.getString(file, "email", ""),
                    "",
                    "",
                    "",
                    PrefsUtil.getString(file, "pwd", ""),
                    usertype, usertype, 3);
            new UserDao().saveUser(account);
            PrefsUtil.clear(file);
            PrefsUtil.clear("sp_account");
            PrefsUtil.putString("moka", "currentID", accountId);
        }
        accountId = PrefsUtil.getString("moka", "currentID", "");
        if (!TextUtils.isEmpty(accountId)) {
            UserAccount account = new UserDao().getUser(accountId);
            // The account becomes current only when it is stored and isFlagOne reports true;
            // otherwise account stays null and getLoginState returns 0.
            if (account != null && account.isFlagOne()) {
                setAccount(account);
            }
        }
    }

    /** 执行初始化请求 */
    void postInitRequest() {
        //ShareTheme获取分享资源
        ShareThemeRequest str = new ShareThemeRequest(IdGenerator.nextId(), null);
        RequestManager.getInstance().enqueue(str);
        new GuideManager().checkUpdate();
    }

    public void dismissNotification(int type) {
        // Updates the stored read flag for every notification_list entry of this type, then
        // removes the matching system notification.
        NotificationDao dao = new NotificationDao();
        dao.updateReadFlagByType("notification_list", type, 1);
        cancelNotification(type);
    }

    private void cancelNotification(int type) {
        // Only the comment, fun, praise and reply types map to a notification ID; any other type
        // cancels nothing.
        if (type == NotificationService.TYPE_COMMENT) {
            notificationManager.cancel(NotificationService.COMMENT_NOTIFICATION_ID);
        } else if (type == NotificationService.TYPE_FUN) {
            notificationManager.cancel(NotificationService.FUN_NOTIFICATION_ID);
        } else if (type == NotificationService.TYPE_PRAISE) {
            notificationManager.cancel(NotificationService.PRAISE_NOTIFICATION_ID);
        } else if (type == NotificationService.TYPE_REPLY) {
            notificationManager.cancel(NotificationService.REPLY_NOTIFICATION_ID);
        }
    }

    public void replaceNotification(int readFlag, int type) {
        NotificationDao dao = new NotificationDao();
        // Updates read flags in notification_list, then cancels the system notification for the
        // type.
        dao.updateReadFlag("notification_list", 1, readFlag);
        cancelNotification(type);
    }

    public void setAccount(UserAccount a) {
        account = a;
    }

    public void setRedirectTarget(ActivityTarget t) {
        redirectTarget = t;
    }

    public UserAccount getAccount() {
        return account;
    }

    public UserAccount getCurrentUser() {
        return account;
    }

    /** 1 while an account is signed in, else 0. */
    public int getLoginState() {
        return account != null ? 1 : 0;
    }

    public ArrayList getActivities() {
        return activityStack;
    }

    public void clearRedirect() {
        redirectTarget = null;
    }

    public void redirectToTarget() {
        ActivityTarget target;

        // Falls back to the same default target as the field's initial value.
        if (redirectTarget != null) {
            target = redirectTarget;
        } else {
            target = new ActivityTarget(MoreActivity.class.getName(), AccountMgrUI.class);
        }

        String s = target.getActivityName();
        if (!TextUtils.isEmpty(s)) {
            boolean exsits = false;
            int i;
            // Finds the lowest activity in the list whose class name equals the target name. If
            // none matches, i ends at the list size and nothing is finished.
            for (i = 0; i < App.getInstance().getActivities().size(); i++) {
                if (((Activity) App.getInstance().getActivities().get(i)).getClass().getName()
                        .equals(s)) {
                    exsits = true;
                    break;
                }
            }
            if (exsits) {
                // Finishes every activity above the match. finish() does not remove them from the
                // list, so the start below still uses the last entry as its context.
                for (int j = i + 1; j < App.getInstance().getActivities().size(); j++) {
                    ((Activity) App.getInstance().getActivities().get(j)).finish();
                }
            }
        }

        // Needs a non-empty activity list whenever the target has a class, since it reads the last
        // entry.
        if (target.getActivityClass() != null) {
            Intent i = new Intent((Context) activityStack.get(activityStack.size() - 1),
                    target.getActivityClass());
            ((Activity) activityStack.get(activityStack.size() - 1)).startActivity(i);
        }
        // Clears the redirect after every call, so the next call uses the default unless
        // setRedirectTarget is called again.
        clearRedirect();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before initStorage, which calls App.getInstance() and starts InitFilesTask.
        instance = this;
        registerMediaReceiver();
        registerNetworkReceiver();
        initStorage();
        restoreAccount();
        postInitRequest();

        PhotoDao.getInstance();
        
        AppContext.init(this);
    }

    @Override
    public void onTerminate() {
        // Unregisters both receivers registered in onCreate, then releases the shared managers.
        unregisterReceiver(mediaReceiver);
        unregisterReceiver(connectivityReceiver);
        DatabaseManager.release();
        PhotoDao.release();
        ImageLoader.release();
        com.open.share.ShareManager.release();
        ShareManager.release();
        RequestManager.release();
    }
}
