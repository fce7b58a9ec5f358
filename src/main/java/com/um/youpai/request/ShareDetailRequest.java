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
    
    private final int key1 = 1;
    private final int key4 = 4;
    private final int key5 = 5;
    private final int key6 = 6;
    private final int key7 = 7;
    private final int key8 = 8;
    private final int key9 = 9;
    private final int key19 = 19;
    private final int key20 = 20;
    private final int key21 = 21;
    private final int key24 = 24;
    private final int key22 = 22;
    private final int key23 = 23;
    private final int key32 = 32;
    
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
        writer.writeInt(key1, shareId);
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
                info.settings.wallpaper = reader.getString(key4);
                info.settings.sortName = reader.getString(key5);
                info.settings.sortOrder = reader.getString(key6);
                info.rank = shareId;
                info.mimeType = reader.getString(key7);
                info.title = reader.getString(key8);
                info.dateAdded = DateUtils2.parseTime(reader.getString(key9), "yyyy-MM-dd HH:mm:ss");
                info.path = reader.getString(key19);
                try {
                    info.longitude = Double.valueOf(reader.getString(key20));
                    info.latitude = Double.valueOf(reader.getString(key21));
                } catch (Exception e) {
                }
                info.description = reader.getString(key24);
                info.height = reader.getInt(key22);
                info.width = reader.getInt(key23);
                info.orientation = reader.getInt(key32);
                
                resultBundle.putSerializable("result_obj", info);
            }
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
    
}
