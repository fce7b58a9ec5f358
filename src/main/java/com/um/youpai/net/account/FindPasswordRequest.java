/*
 * Starts password recovery for a user given by umId or name. It posts user type, login id and
 * reset method to findPwd.aspx, and the reply's code and message are put into resultBundle.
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
 * 密码找回
 */
public class FindPasswordRequest extends BaseAccountRequest {
    private UserAccount account;
    protected int findType; // 重置密码的方式

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    /**
     * @param id
     * @param callback
     * @param userId String umId 或name
     * @param resetType int 重置类型
     */
    public FindPasswordRequest(int id, ResultCallback callback, String userId, int resetType) {
        super(id, callback);

        // userId is wrapped in a UserAccount with no password, and that object's getUserType and
        // getLoginId supply tags 1 and 2.
        account = new UserAccount(userId, null, false, false);
        this.findType = resetType;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", ApiHost.host, ApiHost.port,
                StorageUtil.join(AppConfig.debugEnabled ? "/UserApi3" : "", "/ver2/resetpwd/findPwd.aspx",
                        "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter tw = new TlvWriter();
        // Tags are written in order 1, 2, 3: user type, login id and the reset type exactly as
        // passed to the constructor.
        tw.writeInt(typeOne, account.getUserType());
        tw.writeString(typeTwo, account.getLoginId());
        tw.writeInt(typeThree, findType);
        payload = tw.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) result;
            TlvReader tr = new TlvReader();
            tr.load(bb, charset);

            // The same tag numbers are reused on the reply: tag 1 is the code and tag 2 the
            // message.
            resultCode = tr.getInt(typeOne); // 结果编码
            resultMessage = tr.getString(typeTwo);// 结果消息

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMessage);
        }
    }
}
