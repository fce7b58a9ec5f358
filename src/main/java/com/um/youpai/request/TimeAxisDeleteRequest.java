/*
 * Deletes a time-axis entry. The constructor computes a signature once from the device id, access
 * token, user key and salt. prepareRequest sends token, key and signature under TLV keys 1–3 plus
 * the account fields. parseResult only reports code and message, with no result object.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.StorageUtil;
import com.um.network.params.DeviceParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 删除时间轴条目请求
 *
 */
public class TimeAxisDeleteRequest extends BaseRequest {
    
    private final int key1 = 1;
    private final int key2 = 2;
    private final int key3 = 3;
    
    /**
     * Appended last in the signature input.
     */
    private String signSalt = "YOUR_SIGN_SALT";
    
    /**
     * Fixed at construction and reused on every prepareRequest call.
     */
    private String signature = null;
    
    private String userKey;
    private String accessToken;
    
    public TimeAxisDeleteRequest(String key, String token, int seq, ResultCallback callback) {
        super(seq, callback);
        userKey = key;
        accessToken = token;
        // 签名：设备标识 + token + key + salt 的摘要, 转为大写
        signature = FileNameUtil.hash(DeviceParams.getDeviceId() + accessToken + userKey + signSalt).toUpperCase();
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port, StorageUtil.concat(new CharSequence[]{"/TimeAxis/t_delete.aspx", "?", ApiParams.getVersion()})).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter writer = new TlvWriter();
        // The token goes under key 1 and the user key under key 2, the reverse of their order in
        // the signature input.
        writer.writeString(key1, accessToken);
        writer.writeString(key2, userKey);
        writer.writeString(key3, signature);
        // 账户凭证字段
        writer.writeString(34951, App.getInstance().getAccount().getLoginId());
        writer.writeString(34952, App.getInstance().getAccount().getLoginPsd());
        payload = writer.toByteArray();
    }

    @Override
    protected void parseResult() {
        if(result!=null && result instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer)result;
            TlvReader reader = new TlvReader();
            reader.load(buffer, charset);
            sequence = reader.getInt(1);
            resultCode = reader.getInt(2);
            resultMsg = reader.getString(3);
            // Only code and message are returned; this request never puts result_obj.
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
    
}
