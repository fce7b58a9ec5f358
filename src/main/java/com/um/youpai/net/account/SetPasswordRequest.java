/*
 * Sets a password for a username on setPwd.aspx. prepareRequest encrypts the password and its
 * confirmation through LoginUtils with one UMSec instance. It sends the username plus three
 * derived strings, and the reply's code and message are put into resultBundle.
 */
package com.um.youpai.net.account;

import com.um.sec.UMSec;
import com.um.youpai.account.LoginUtils;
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
 * 设置密码
 */
public class SetPasswordRequest extends BaseAccountRequest {
    protected final String username;
    private final String password;
    private final String confirmPassword;

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;

    /**
     * @param id
     * @param callback
     * @param username String
     */
    public SetPasswordRequest(int id, ResultCallback callback, String username, String password, String confirmPassword) {
        super(id, callback);
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", ApiHost.host, ApiHost.port,
                StorageUtil.join(AppConfig.debugEnabled ? "/UserApi3" : "", "/ver2/acc/setPwd.aspx",
                        "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter tw = new TlvWriter();
        tw.writeString(typeOne, username);

        // One UMSec instance is shared by all three LoginUtils calls below.
        UMSec umSec = new UMSec();
        // Tag 2 is the login-form encryption, which takes both the password and the username.
        String encLoginPsd = LoginUtils.encryptLoginPwd(password, username, umSec);

        tw.writeString(typeTwo, encLoginPsd);

        // Tag 3 is the confirmation password in registration-form encryption.
        String encRegPsd = LoginUtils.encryptRegPwd(confirmPassword, umSec);
        tw.writeString(typeThree, encRegPsd);

        // encLoginPsd is reused to hold the registration-form encryption of the password. Tag 4
        // joins it with the confirmation's value through StorageUtil.join, so it combines both
        // fields.
        encLoginPsd = LoginUtils.encryptRegPwd(password, umSec);
        tw.writeString(typeFour, StorageUtil.join(encLoginPsd, encRegPsd));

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

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMessage);
        }
    }
}
