/*
 * Registers an account from a UserAccount. Type, login id and registration password are captured
 * at construction and sent as tags 1, 2 and 3, plus a fixed 0 under tag 9. The reply's code,
 * message and tag-3 string are put into resultBundle as result_code, result_msg and result_obj.
 */
package com.um.youpai.net.account;

import com.um.youpai.account.UserAccount;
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
 * 账户注册
 */
public class RegisterRequest extends BaseAccountRequest {
    protected final int typeOne = 1;
    protected final int typeTwo = 2;
    protected final int typeThree = 3;
    protected final int typeNine = 9;

    protected UserAccount account;
    private int regType;
    private String accountName;
    private String password;
    private String resultObject;

    /**
     * @param id
     * @param callback
     * @param account UserAccount
     */
    public RegisterRequest(int id, ResultCallback callback, UserAccount account) {
        super(id, callback);
        this.account = account;

        // The three values are copied into fields here, so reassigning them on the account
        // afterwards does not change the request body.
        this.regType = this.account.getUserType();
        this.accountName = this.account.getLoginId();
        this.password = this.account.getRegPsd();
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", ApiHost.host, ApiHost.port,
                StorageUtil.join(AppConfig.debugEnabled ? "/UserApi3" : "", "/ver2/acc/reg.aspx",
                        "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter tw = new TlvWriter();
        tw.writeInt(typeOne, regType);
        tw.writeString(typeTwo, accountName);
        tw.writeString(typeThree, password);
        // The extension tag 9 is always 0 here, unlike RegisterV2Request, which can send a
        // ParamMap code.
        tw.writeInt(typeNine, 0); // 扩展项
        payload = tw.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) result;
            TlvReader tr = new TlvReader();
            tr.load(bb, charset);

            resultCode = tr.getInt(typeOne); // 结果编码
            resultMessage = tr.getString(typeTwo);// 结果消息
            // Unlike the other requests, reply tag 3 is also passed on to the callback, under
            // result_obj.
            resultObject = tr.getString(typeThree);

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMessage);
            resultBundle.putString("result_obj", resultObject);
        }
    }
}
