/*
 * Posts a registration type and account name to phreg.aspx and reports the reply's code and
 * message through resultBundle as result_code and result_msg.
 */
package com.um.youpai.net.account;

import com.um.youpai.net.ApiHost;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 手机注册
 */
public class PhoneRegisterRequest extends BaseAccountRequest {
    private String accountName;
    private int regType;

    private final int typeOne = 1;
    private final int typeTwo = 2;

    /**
     * @param id
     * @param callback
     * @param regType int
     * @param accountName String
     */
    public PhoneRegisterRequest(int id, ResultCallback callback, int regType, String accountName) {
        super(id, callback);
        this.regType = regType;
        this.accountName = accountName;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", ApiHost.host, ApiHost.port,
                StorageUtil.join(AppConfig.debugEnabled ? "/UserApi3" : "", "/ver2/acc/phreg.aspx",
                        "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter tw = new TlvWriter();
        // Tag 1 is the registration type and tag 2 the account name, both stored unchanged from
        // the constructor.
        tw.writeInt(typeOne, regType);
        tw.writeString(typeTwo, accountName);
        payload = tw.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) result;
            TlvReader tr = new TlvReader();
            tr.load(bb, charset);

            // Reply tag 1 is read as the integer code and tag 2 as the message string.
            resultCode = tr.getInt(typeOne); // 结果编码
            resultMessage = tr.getString(typeTwo);// 结果消息

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMessage);
        }
    }
}
