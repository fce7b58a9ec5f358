/*
 * Loads the details of one share by id. The request sends the id under tag 1 plus the account
 * fields. The response is one flat TLV record: tags 1–3 carry sequence, code and message, and the
 * other tags carry the share's fields. Those fields are decoded into a single PhotoInfo and
 * returned under result_obj.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 获取分享详情请求
 *
 */
public class ShareDetailRequest extends BaseRequest {
    
    /**
     * Tag 1 carries the share id only in the request; in the response tag 1 is read as the
     * sequence, so the id is never read back.
     */
    private final int tagPostId = 1;
    private final int tagOwnerUmId = 4;
    private final int tagNickname = 5;
    private final int tagAvatar = 6;
    private final int tagVoice = 7;
    private final int tagText = 8;
    private final int tagTime = 9;
    private final int tagPicture = 19;
    private final int tagLongitude = 20;
    private final int tagLatitude = 21;
    private final int tagAddress = 24;
    private final int tagCommentCount = 22;
    private final int tagSeconds = 23;
    private final int tagLikeCount = 32;
    
    private int shareId;
    
    public ShareDetailRequest(int id, int seq, ResultCallback callback) {
        super(seq, callback);
        shareId = id;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port, StorageUtil.concat(new CharSequence[]{"/ground/sharedetail.aspx", "?", ApiParams.getVersion()})).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter writer = new TlvWriter();
        writer.writeInt(tagPostId, shareId);
        // 账户凭证字段
        writer.writeString(34951, App.getInstance().getAccount().getLoginId());
        writer.writeString(34952, App.getInstance().getAccount().getLoginPsd());
        payload = writer.toByteArray();
    }

    @Override
    protected void parseResult() {
        if(result!=null && result instanceof ByteBuffer) {
            ByteBuffer buffer = (ByteBuffer)result;
            TlvReader reader = new TlvReader();
            reader.load(buffer, charset);
            sequence = reader.getInt(1);
            resultCode = reader.getInt(2);
            resultMsg = reader.getString(3);
            if(resultCode == 0) {
                PhotoInfo info = new PhotoInfo();
                // Owner umId, nickname and avatar go into settings.wallpaper, sortName and
                // sortOrder, the same slots the friend feed uses for its owner block.
                info.settings.wallpaper = reader.getString(tagOwnerUmId);
                info.settings.sortName = reader.getString(tagNickname);
                info.settings.sortOrder = reader.getString(tagAvatar);
                // Taken from the id that was requested, not from the response.
                info.rank = shareId;
                // The voice tag's value is stored in mimeType.
                info.mimeType = reader.getString(tagVoice);
                info.title = reader.getString(tagText);
                info.dateAdded = DateUtils2.parseTime(reader.getString(tagTime), "yyyy-MM-dd HH:mm:ss");
                info.path = reader.getString(tagPicture);
                // A null or malformed string throws and the empty catch keeps the defaults;
                // latitude stays at its default if only longitude parsed.
                try {
                    info.longitude = Double.valueOf(reader.getString(tagLongitude));
                    info.latitude = Double.valueOf(reader.getString(tagLatitude));
                } catch (Exception e) {
                }
                info.description = reader.getString(tagAddress);
                // Comment count goes to height, seconds to width and like count to orientation,
                // matching the slots used by the list requests.
                info.height = reader.getInt(tagCommentCount);
                info.width = reader.getInt(tagSeconds);
                info.orientation = reader.getInt(tagLikeCount);
                
                // A single PhotoInfo rather than a list, so callers of this request must cast
                // result_obj accordingly.
                resultBundle.putSerializable("result_obj", info);
            }
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
    
}
