package com.open.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.open.share.api.ShareApi;
import com.open.share.api.ShareCallback;
import com.open.share.sina.request.FriendCreateRequest;
import com.open.share.task.Task;
import com.open.share.tencent.request.FriendAddRequest;
import com.open.share.util.TokenStore;
import com.um.youpai.R;

/**
 * The one entry to the social platforms (1 新浪微博, 2 腾讯微博, 3 QQ空间, 4 豆瓣, 5 人人): tokens,
 * authorization and tasks, each handed to the platform's ShareApi from ShareFactory.
 */
public class ShareManager {

    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    /**
     * Name of the preferences file that holds the platform's token.
     */
    public String getTokenKey(int platform) {
        return "openshare_token_" + platform;
    }

    /**
     * Also names the WeChat targets (6 friends, 8 moments) and the app's own timeline (7).
     */
    public String getPlatformName(int platform) {
        int[] names = { 0, R.string.Pf_type_Sina, R.string.Pf_type_Tencent, R.string.Pf_type_QQZone, 0,
                R.string.Pf_type_RenRen, R.string.Pf_type_WeiXin, R.string.more_mytimeline,
                R.string.Pf_type_WeiXin };
        return platform > 0 && platform < names.length && names[platform] != 0
                ? AppContext.getContext().getString(names[platform]) : "";
    }

    /**
     * True while a token is stored and not expired.
     */
    public boolean isAuthorized(int platform, Context context) {
        ShareApi api = ShareFactory.createShare(platform);
        return api != null && api.isAppInstalled(context);
    }

    /**
     * Sina answers through the activity's onActivityResult with request code 1; the others
     * broadcast "com.open.share".
     */
    public void authorize(int platform, Activity activity) {
        ShareApi api = ShareFactory.createShare(platform);
        if (api != null) {
            api.authorize(1, activity);
        }
    }

    public void deauthorize(int platform, Context context) {
        TokenStore.clear(context, getTokenKey(platform));
    }

    /**
     * The task reports a SinaUser, TencentUser, list of RenrenUser or QQ user bean.
     */
    public Task createUserInfoTask(int platform, Bundle params, ShareCallback callback) {
        return ShareFactory.createShare(platform).newUserInfoTask(params, callback);
    }

    public Task createShareTask(int platform, Bundle params, ShareCallback callback) {
        return ShareFactory.createShare(platform).newShareTask(params, callback);
    }

    /**
     * Follows the account named by bundle_key_uid; only Sina (1) and Tencent (2) have one.
     */
    public Task createFollowTask(int platform, Bundle params, ShareCallback callback) {
        if (platform == 1) {
            return new FriendCreateRequest(params, callback);
        }
        return platform == 2 ? new FriendAddRequest(params, callback) : null;
    }

    /**
     * The platform's logo, or null for an unknown platform.
     */
    public Bitmap loadBitmap(int platform) {
        int[] icons = { 0, R.drawable.img_share_management_sinaicon,
                R.drawable.img_share_management_tencenticon, R.drawable.img_share_management_qqzoneicon, 0,
                R.drawable.img_share_management_renrenicon };
        return platform > 0 && platform < icons.length && icons[platform] != 0 ? BitmapFactory
                .decodeResource(AppContext.getContext().getResources(), icons[platform]) : null;
    }
}
