/*
 * Submits a password-recovery code together with user type, login id and contact to
 * submitFindPwdCode.aspx, next to findPwd.aspx under the same resetpwd path. The reply's code and
 * message are put into resultBundle.
 */
package com.um.youpai.net.account;

import com.um.youpai.account.LoginUtils;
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
 * 提交密码找回安全码
 */
public class SubmitFindPwdCodeRequest extends BaseAccountRequest {
    private UserAccount account;
    private String findCode;
    private String contact;

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;

    /**
     * @param id
     * @param callback
     * @param accountId String
     * @param findCode String
     * @param contact String
     */
    public SubmitFindPwdCodeRequest(int id, ResultCallback callback, String accountId, String findCode, String contact) {
        super(id, callback);
        // As in FindPasswordRequest, accountId is wrapped in a UserAccount with no password, which
        // supplies the user type and login id for tags 1 and 2.
        account = new UserAccount(accountId, null, false, false);
        this.findCode = findCode;
        this.contact = contact;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", ApiHost.host, ApiHost.port,
                StorageUtil.join(AppConfig.debugEnabled ? "/UserApi3" : "", "/ver2/resetpwd/submitFindPwdCode.aspx",
                        "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter tw = new TlvWriter();
        tw.writeInt(typeOne, account.getUserType());
        tw.writeString(typeTwo, account.getLoginId());
        tw.writeString(typeThree, contact);
        // The code is sent through encryptRegPwd with null where SetPasswordRequest passes a UMSec
        // instance; tag 4 is the encrypted code and tag 3 the plain contact.
        tw.writeString(typeFour, LoginUtils.encryptRegPwd(findCode, null));
        payload = tw.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) result;
            TlvReader tr = new TlvReader();
            tr.load(bb, charset);

            // Reply tag 1 is the integer code and tag 2 the message, both copied into
            // resultBundle.
            resultCode = tr.getInt(typeOne); // 结果编码
            resultMessage = tr.getString(typeTwo);// 结果消息

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMessage);
        }
    }
}
