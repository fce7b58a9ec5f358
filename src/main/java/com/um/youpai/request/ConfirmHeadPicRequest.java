/*
 * Confirms receipt of pushed photos. The payload is an id string, followed by a count and one
 * string per listed id when the list is non-empty. The reply holds a sequence, a result code and a
 * message, and the code and message go into the result bundle. HeadPicListRequest builds it with
 * the account uid and the received paths.
 */
package com.um.youpai.request;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 确认收取 定妆照接口  参数
 * 1.用户id
 * 2.确认记录列表 整形记录数量 followed by 记录id列表
 * 返回报文 int32 序号  int32 code 0为成功 其他失败   string msg 消息
 * */
public class ConfirmHeadPicRequest extends BaseRequest {

    private String picId;
    /**
     * A raw list whose elements are cast to String while writing, so a non-string element throws
     * ClassCastException in prepareRequest.
     */
    private ArrayList picIds;

    public ConfirmHeadPicRequest(int sequence, ResultCallback callback, String picId, ArrayList pushMsgids) {
        super(sequence, callback);

        this.picId = picId;
        this.picIds = pushMsgids;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port,
                StorageUtil.concat("/HeadPic/ComfrimHeadpic.aspx", "?", ApiParams.getVersion())).toString();

    }

    @Override
    protected void prepareRequest() {
        ByteWriter writer = new ByteWriter();

        writer.writeString(picId);
        // A null or empty list writes neither a count nor ids, so the payload ends right after the
        // id string.
        if (picIds != null && picIds.size() > 0) {
            writer.writeInt(picIds.size());

            for (String pId : (ArrayList<String>)picIds) {
                writer.writeString(pId);
            }
        }

        payload = writer.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) result;

            // The reply is read by position, so these three reads must stay in this order.
            sequence = buf.getInt();
            resultCode = buf.getInt();
            resultMsg = readString(buf, charset);

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
