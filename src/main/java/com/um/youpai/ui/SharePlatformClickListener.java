/*
 * Reacts to taps on the preview screen's platform icons, whose view tag holds the platform number.
 * Platforms 6 and 8 go to shareToWeixin, 7 requires a logged-in account, and the rest require
 * ShareManager authorization; once allowed, a tap flips the stored "<platform>_isSelected" flag
 * and redraws the icon.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.open.share.ShareManager;
import com.um.youpai.App;
import com.um.youpai.ActivityTarget;
import com.um.youpai.util.PrefsUtil;

class SharePlatformClickListener implements View.OnClickListener {

	final SharePreviewUI previewUi;
	
	SharePlatformClickListener(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
    public void onClick(View v) {
        // The tag must be an Integer; unboxing a missing tag throws.
        int platform = (Integer)v.getTag();

        if (platform == 6 || platform == 8) {
            previewUi.shareToWeixin(platform);
        } else if (platform == 7) {
            // 未登录时，跳转到登录页面并打开开关
            if (App.getInstance().getAccount() == null) {
                // The flag is forced to true before redirecting, so after login the platform comes
                // back selected; the redirect target returns to SharePreviewUI.
                PrefsUtil.putBoolean("openshare_setting", platform + "_isSelected", true);
                App.getInstance().setRedirectTarget(new ActivityTarget(SharePreviewUI.class.getName(), null));
                previewUi.startActivity(new Intent(previewUi, AccountLoginUI.class));
                return;
            }

            // 更新控制开关
            boolean isSelected = PrefsUtil.getBoolean("openshare_setting", platform + "_isSelected", false);
            PrefsUtil.putBoolean("openshare_setting", platform + "_isSelected", !isSelected);
            previewUi.refreshIcon(platform);
        } else {
            if (ShareManager.getInstance().isAuthorized(platform, previewUi)) {
                // 更新控制开关
                boolean isSelected = PrefsUtil.getBoolean("openshare_setting", platform + "_isSelected", false);
                PrefsUtil.putBoolean("openshare_setting", platform + "_isSelected", !isSelected);
                previewUi.refreshIcon(platform);
            } else if (platform == 3) {
                // Platform 3 authorizes through the screen's own qqZoneApi with request code 1111
                // instead of going through ShareManager.
                previewUi.qqZoneApi.authorize(1111, previewUi);
            } else {
                // 授权
                ShareManager.getInstance().authorize(platform, previewUi);
            }
        }
    }

}
