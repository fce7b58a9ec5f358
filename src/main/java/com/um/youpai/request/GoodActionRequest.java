/*
 * Sends a like or unlike for a target id and reports the resulting liked state and like count. The
 * request holds the target id, type and action plus the account fields. parseResult maps the
 * server's result codes 0, 1 and 2 onto success with a liked flag. On success it puts {likedFlag,
 * count} under result_obj.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 空间点赞、取消点赞请求
 *
 */
public class GoodActionRequest extends BaseRequest {
    
    private final int key1 = 1;
    private final int key2 = 2;
    private final int key3 = 3;
    private final int key4 = 4;
    
    private String targetId;
    private int actionType;
    /**
     * Action 1 and 2 are the values parseResult inspects; 1 sets the liked flag on code 0.
     */
    private int actionCode;
    
    public GoodActionRequest(String id, int type, int action, int seq, ResultCallback callback) {
        super(seq, callback);
        targetId = id;
        actionType = type;
        actionCode = action;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port, StorageUtil.concat(new CharSequence[]{"/ground/goodaction.aspx", "?", ApiParams.getVersion()})).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter writer = new TlvWriter();
        writer.writeString(key1, targetId);
        writer.writeInt(key2, actionType);
        writer.writeInt(key3, actionCode);
        // 账户凭证字段
        writer.writeString(34951, App.getInstance().getAccount().getLoginId());
        writer.writeString(34952, App.getInstance().getAccount().getLoginPsd());
        payload = writer.toByteArray();
    }

    @Override
    protected void parseResult() {
        if(result!=null && result instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer)result;
            TlvReader reader = new TlvReader();
            reader.load(bb, charset);
            sequence = reader.getInt(key1);
            resultCode = reader.getInt(key2);
            resultMsg = reader.getString(key3);
            
            boolean didGood = false;            //本次点赞操作的对象是否已点赞
            if(resultCode == 0) {
                // With code 0 the flag follows the action: action 1 gives true, and action 2 or
                // any other value gives false.
                didGood = actionCode==1?true:false;
                if(actionCode == 2) {
                    didGood = false;
                }
            } else if(resultCode==1) {
                // 结果码1按成功处理, 视为已点赞
                resultCode = 0;
                didGood = true;
            } else if(resultCode==2) {
                // 结果码2按成功处理, 视为未点赞
                resultCode = 0;
            }
            
            // Codes 1 and 2 were rewritten to 0 above, so all three reach here; for example, code
            // 1 with 7 under key4 yields {1, 7}. Any other code puts no result_obj and is passed
            // on unchanged.
            if(resultCode==0) {
                int count = reader.getInt(key4);
                
                int[] objs = {didGood?1:0, count};
                resultBundle.putIntArray("result_obj", objs);
            }
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
    
}
