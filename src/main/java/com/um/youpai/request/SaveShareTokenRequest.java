/*
 * Uploads the stored share token for one platform. The token JSON is loaded once in the
 * constructor through loadTokenJson, so an existing instance does not pick up a token saved later.
 * The payload is the account id, the platform id and that JSON, and the reply holds sequence, code
 * and message. OpenApiRequest also calls loadTokenJson for each platform.
 */
package com.um.youpai.request;

import com.open.share.ShareManager;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 分享成功后需要调用的接口。参数：用户id，分享平台：1新浪微博2腾讯微博3qq空间5人人网，对应平台的token信息
 */
public class SaveShareTokenRequest extends BaseRequest {

    private String accountId;
    private int platform;
    private String tokenJson;

    public SaveShareTokenRequest(String accountId, int platform, int sequence, ResultCallback callback) {
        super(sequence, callback);
        this.accountId = accountId;
        this.platform = platform;
        tokenJson = loadTokenJson(platform);
    }

    /**
     * Platform 1 loads a SinaTokenBean, 2 and 3 a TenTokenBean, and 5 a RenrenTokenBean, each from
     * the store key ShareManager gives for that platform. The bean's toString() is returned, and
     * any other platform id yields an empty string.
     */
    public static String loadTokenJson(int platform) {
        String tokenJson = "";

        if (platform == 1) {
            SinaTokenBean token = new SinaTokenBean();
            TokenStore.load(App.getInstance(),
                    ShareManager.getInstance().getTokenKey(platform), token);
            tokenJson = token.toString();
        } else if (platform == 2) {
            TenTokenBean token = new TenTokenBean();
            TokenStore.load(App.getInstance(),
                    ShareManager.getInstance().getTokenKey(platform), token);
            tokenJson = token.toString();
        } else if (platform == 5) {
            RenrenTokenBean token = new RenrenTokenBean();
            TokenStore.load(App.getInstance(),
                    ShareManager.getInstance().getTokenKey(platform), token);
            tokenJson = token.toString();
        } else if (platform == 3) {
            // Platform 3 uses the same bean type as 2 but loads it under its own key.
            TenTokenBean token = new TenTokenBean();
            TokenStore.load(App.getInstance(),
                    ShareManager.getInstance().getTokenKey(platform), token);
            tokenJson = token.toString();
        }

        return tokenJson;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port, StorageUtil.concat("/Share/SaveWeiboInfo.aspx","?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        ByteWriter writer = new ByteWriter();

        // The server reads these fields by position: account id, platform int, then token JSON.
        writer.writeString(accountId);
        writer.writeInt(platform);
        writer.writeString(tokenJson);

        payload = writer.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) result;

            sequence = buf.getInt();
            resultCode = buf.getInt();
            resultMsg = readString(buf, charset);

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
