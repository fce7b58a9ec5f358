/*
 * Performs one of six bind, unbind or code-submit actions for email and mobile contacts.
 * actionType only chooses the endpoint path in getUrl. The body is the same for every action:
 * umId, login password and contact. The reply's code and message go into resultBundle, and one
 * case replaces the server message with a local string.
 */
package com.um.youpai.net.account;

import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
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
 * 绑定、解除绑定(邮箱、手机)，手机安全码提交
 */
public class BindUnbindRequest extends BaseAccountRequest {
    /**
     * Compared against the ACTION_ constants 1 to 6 to choose the endpoint.
     */
    private int actionType;
    public static int ACTION_BIND_MOBILE = 1;
    public static int ACTION_BIND_MAIL = 2;
    public static int ACTION_SUBMIT_MOBILE_CODE = 3;
    public static int ACTION_UNBIND_MAIL = 4;
    public static int ACTION_UNBIND_MOBILE = 5;
    public static int ACTION_SUBMIT_UNBIND_CODE = 6;
    protected UserAccount account;
    protected String contact;
    private final int typeMobile = 1;
    private final int typeMail = 2;
    private final int typeCode = 3;

    /**
     * @param id
     * @param callback
     * @param account UserAccount
     * @param contact String 待绑定的邮箱或者手机号码
     * @param actionType int
     */
    public BindUnbindRequest(int id, ResultCallback callback, UserAccount account, String contact, int actionType) {
        super(id, callback);
        this.account = account;
        this.contact = contact;
        this.actionType = actionType;

        // An empty contact is filled from the account only for bind-mail (email) and bind-mobile
        // (phone); other actions send it empty as given.
        if (TextUtils.isEmpty(contact)) {
            if (this.actionType == ACTION_BIND_MAIL) {
                this.contact = account.getEmail();
            } else if (this.actionType == ACTION_BIND_MOBILE) {
                this.contact = account.getPhone();
            }
        }
    }

    @Override
    public String getUrl() throws MalformedURLException {
        String path = null;

        if (actionType == ACTION_BIND_MOBILE) {
            path = "/ver2/ibind/bindMobile.aspx";
        } else if (actionType == ACTION_BIND_MAIL) {
            path = "/ver2/ibind/bindMail.aspx";
        } else if (actionType == ACTION_SUBMIT_MOBILE_CODE) {
            path = "/ver2/ibind/submitMobileBindCode.aspx";
        } else if (actionType == ACTION_UNBIND_MAIL) {
            path = "/ver2/ibind/unbindMail.aspx";
        } else if (actionType == ACTION_UNBIND_MOBILE) {
            path = "/ver2/ibind/unbindMobile.aspx";
        } else if (actionType == ACTION_SUBMIT_UNBIND_CODE) {
            path = "/ver2/ibind/submitMobileUnbindCode.aspx";
        }

        // For an actionType outside 1 to 6, path stays null and getUrl returns null instead of a
        // URL.
        return path != null
                ? new URL("http", ApiHost.host, ApiHost.port,
                StorageUtil.join(AppConfig.debugEnabled ? "/UserApi3" : "", path,
                "?", ApiParams.getVersion())).toString()
                : null;
    }

    @Override
    protected void prepareRequest() {
        TlvWriter tw = new TlvWriter();
        // Tag 1 carries umId, tag 2 the login password, and tag 3 the contact or code, whatever
        // the action.
        tw.writeString(1, account.getUmId());
        tw.writeString(2, account.getLoginPsd());
        tw.writeString(3, contact);
        payload = tw.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) result;
            TlvReader tr = new TlvReader();
            tr.load(bb, charset);

            resultCode = tr.getInt(1); // 结果编码
            resultMessage = tr.getString(2);// 结果消息

            // When bind-mobile returns -1, the server's message is replaced with the app string
            // register_username_bindPhone_sysUpdate before it goes into resultBundle.
            if (actionType == ACTION_BIND_MOBILE && resultCode == -1) {// 如果发生了系统变更
                resultMessage = App.getInstance().getString(R.string.register_username_bindPhone_sysUpdate);
            }

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMessage);
        }
    }
}
