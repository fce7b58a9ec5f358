/*
 * Pushes a message with an image to a list of receivers. The payload is positional: sender id,
 * title, content, image file bytes, extra info, link URL, then a receiver count and ids. The reply
 * gives only sequence, code and message, which go into the result bundle.
 */
package com.um.youpai.request;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 推送定妆照消息 接口
 * 1. 发送者id
 * 2. 消息内容
 * 3. 分享人员list 整型数量 followed by 人员id
 */
public class PushMsgRequest extends BaseRequest {

    private String senderId;
    private String title;

    /**
     * A raw list read as strings; each id has its spaces stripped before it is written.
     */
    private ArrayList receiverIds;

    private String imagePath;
    private String content;
    private String extraInfo;
    private String linkUrl;


    public PushMsgRequest(int sequence, ResultCallback callback, String senderId, String title, String imagePath, String content, String linkUrl, String extraInfo, ArrayList toFriendIds) {
        super(sequence, callback);
        this.senderId = senderId;
        this.title = title;
        this.imagePath = imagePath;
        this.receiverIds = toFriendIds;
        this.content = content;
        this.linkUrl = linkUrl;
        this.extraInfo = extraInfo;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port,
                StorageUtil.concat("/HeadPic/PushMsg.aspx", "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        ByteWriter writer = new ByteWriter();

        // sender
        writer.writeString(senderId);

        writer.writeString(title);
        writer.writeString(content);

        // The image bytes sit between content and extraInfo. The file is read from disk when the
        // payload is built, not at construction.
        writer.writeBytes(PathConfig.readBytes(imagePath));
        writer.writeString(extraInfo);
        writer.writeString(linkUrl);

        // users
        if (receiverIds != null && receiverIds.size() > 0) {
            writer.writeInt(receiverIds.size());

            for (String userId : (ArrayList<String>) receiverIds) {
                // Every space is removed, so "12 34" is sent as "1234".
                writer.writeString(userId.replace(" ", ""));
            }
        }

        payload = writer.toByteArray();
        // Cleared like OpenApiRequest, marking this payload as unencrypted.
        encrypted = false;
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) result;

            sequence = buf.getInt();
            resultCode = buf.getInt();
            resultMsg = readString(buf, charset);

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
