// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): the WeChat app is looked up in the package manager; a message goes to it as an ACTION_SEND intent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored, unlike the WeChat SDK, which then also checks WeChat's signing
     * certificate.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {

            private PackageInfo weixin() {
                try {
                    return context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public boolean registerApp(String appId) {
                return weixin() != null;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Always false here: the WeChat SDK reads WeChat's reply intent and calls onReq or
                // onResp, but here no reply is parsed and the handler is never called.
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return weixin() != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                // Any installed WeChat counts as supported here, whereas the SDK compares its
                // supported API level.
                return weixin() != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                PackageInfo info = weixin();
                return info == null ? 0 : info.versionCode;
            }

            /**
             * Extras: transaction, scene, EXTRA_TITLE, EXTRA_TEXT (description), thumbData, and imageData (JPEG)
             * or webpageUrl.
             */
            @Override
            public boolean sendReq(BaseReq req) {
                if (weixin() == null || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("transaction", send.transaction)
                        .putExtra("scene", send.scene).putExtra(Intent.EXTRA_TITLE, send.message.title)
                        .putExtra(Intent.EXTRA_TEXT, send.message.description).putExtra("thumbData", send.message.thumbData);
                if (send.message.mediaObject instanceof WXImageObject) {
                    ByteArrayOutputStream image = new ByteArrayOutputStream();
                    ((WXImageObject) send.message.mediaObject).bitmap.compress(Bitmap.CompressFormat.JPEG, 85, image);
                    intent.putExtra("imageData", image.toByteArray());
                } else if (send.message.mediaObject instanceof WXWebpageObject) {
                    intent.putExtra("webpageUrl", ((WXWebpageObject) send.message.mediaObject).webpageUrl);
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
