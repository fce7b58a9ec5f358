/*
 * Fetches shares by a list of numeric ids using a plain sequential binary layout rather than TLV.
 * The request is a count followed by each id, with no account fields. The response is read field
 * by field in a fixed order into PhotoInfo entries. These are queued for saving in the local "t_p"
 * table through TimeLineDao, then returned sorted by PhotoRankComparator.
 */
package com.um.youpai.request;

import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.StringUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据分享ID获取分享列表
 *
 */
public class ShareByIdRequest extends BaseRequest {

    /**
     * Raw list whose elements must be Integer, because prepareRequest casts each one.
     */
    private ArrayList shareIds;
    
    public ShareByIdRequest(ArrayList ids, int seq, ResultCallback callback) {
        super(seq, callback);
        shareIds = ids;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port, StorageUtil.concat(new CharSequence[]{"/Share/GetShareByID.aspx", "?", ApiParams.getVersion()})).toString();
    }

    @Override
    protected void prepareRequest() {
        ByteWriter writer = new ByteWriter();
        // For example, ids [5, 9] are written as the three ints 2, 5, 9.
        writer.writeInt(shareIds.size());
        for(int i=0; i<shareIds.size(); i++) {
            // A non-Integer element throws ClassCastException; a null one throws
            // NullPointerException on unboxing.
            writer.writeInt((Integer)shareIds.get(i));
        }
        payload = writer.toByteArray();
    }

    @Override
    protected void parseResult() {
        if(result!=null && result instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer)result;
            // Each read advances the buffer position, so adding, removing or reordering any read
            // shifts every later field.
            sequence = bb.getInt();
            resultCode = bb.getInt();
            resultMsg = readString(bb, charset);
            if(resultCode == 0) {
                List objects = new ArrayList();
                int size = bb.getInt();
                // Each item is a rank int followed by seven strings in fixed order; the count
                // comes from the server.
                for(int i=0; i<size; i++) {
                    PhotoInfo pi = new PhotoInfo();
                    pi.rank = bb.getInt();
                    pi.dateAdded = DateUtils2.parseTime(readString(bb, charset), "yyyy-MM-dd HH:mm:ss");
                    pi.title = readString(bb, charset);
                    pi.settings.sortName = StringUtils.decode(readString(bb, charset));
                    // The value is discarded, but the read itself keeps the following fields
                    // aligned.
                    readString(bb, charset);                //跳过未使用的字段
                    pi.path = readString(bb, charset);
                    String lon = readString(bb, charset);
                    String lat = readString(bb, charset);
                    // Coordinates are parsed only when both strings are non-empty; a parse failure
                    // prints the trace and may leave longitude set with latitude at its default.
                    if(!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        try {
                            pi.longitude = Double.valueOf(lon);
                            pi.latitude = Double.valueOf(lat);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    
                    pi.duration = 1;
                    objects.add(pi);
                }
                if(objects.size()>0) {
                    // The DAO receives a separate list, so the sort below does not reorder what
                    // was queued; nothing is queued when the list is empty.
                    new TimeLineDao().submitSaveTask("t_p", new ArrayList(objects), 0, null);
                }
                Collections.sort(objects, new PhotoRankComparator());
                resultBundle.putSerializable("result_obj", (Serializable)objects);
            }
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }

}
