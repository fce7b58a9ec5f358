/*
 * Registers through phreg2.aspx with a name, the account's registration password and optional
 * extra parameters from a ParamMap. The reply's code and message are put into resultBundle; tags 3
 * and 4 of the reply are only kept in fields.
 */
package com.um.youpai.net.account;

import com.um.youpai.account.ParamMap;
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
 * 注册
 */
public class RegisterV2Request extends BaseAccountRequest {
    private UserAccount account;
    private String extraFirst;
    private String extraSecond;
    private String username;

    public final int typeOne = 1;
    public final int typeTwo = 2;
    public final int typeNine = 9;
    public final int typeZero = 0;
    public final int typeTwoExtra = 2;
    public final int typeFour = 4;
    private final int typeThree = 3;
    private final int typeFive = 4;
    private ParamMap extraInfo;

    /**
     * @param id
     * @param callback
     * @param account UserAccount
     */
    public RegisterV2Request(int id, ResultCallback callback, UserAccount account, String frendRecommend, ParamMap extraInfo) {
        super(id, callback);
        this.account = account;
        // The frendRecommend argument is stored as username and sent as tag 1, so it is the name
        // field of the body.
        this.username = frendRecommend;
        this.extraInfo = extraInfo;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", ApiHost.host, ApiHost.port,
                StorageUtil.join(AppConfig.debugEnabled ? "/UserApi3" : "", "/ver2/acc/phreg2.aspx",
                        "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter tw = new TlvWriter();
        tw.writeString(typeOne, username);
        tw.writeString(typeTwo, account.getRegPsd());

        // Without extraInfo, tag 9 carries 0. Otherwise tag 9 carries extraInfo.getCode() and the
        // map then writes its own tags into the same writer after it.
        if(extraInfo == null){
        	tw.writeInt(typeNine, typeZero);
        }else{
        	tw.writeInt(typeNine, extraInfo.getCode());
        	extraInfo.writeTo(tw);
        }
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
            // Reply tags 3 and 4 are kept in extraFirst and extraSecond but are not put into
            // resultBundle.
            extraFirst = tr.getString(typeThree);
            extraSecond = tr.getString(typeFour);

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMessage);
        }
    }

}
