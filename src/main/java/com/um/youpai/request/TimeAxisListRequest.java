/*
 * Pages through one account's time-axis posts. The request sends account name, page size, cursor,
 * direction and list type plus the account fields. The response header uses tags 1–3, and a nested
 * list block under tag 4 repeats each post field once per post. Posts are rebuilt by matching
 * those repeats by index and sorted by PhotoRankComparator. When the list belongs to the logged-in
 * account they are cached in the local database, then returned under result_obj.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.StringUtils;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取时间轴视频或照片列表请求
 *
 */
public class TimeAxisListRequest extends BaseRequest {
    
    private final int key1 = 1;
    private final int key2 = 2;
    private final int key3 = 3;
    private final int key4 = 4;
    private final int key5 = 5;
    /**
     * Same value as key4, with no clash: key4 is written only in the request and tagList is read
     * only from the response.
     */
    private final int tagList = 4;                           // 响应中列表数据块
    
    /**
     * Children of the list block; each tag appears once per post.
     */
    private final int tagPostId = 1025;
    private final int tagText = 1026;
    private final int tagPicture = 1030;
    private final int tagThumb = 1031;
    private final int tagOwnerId = 1032;
    private final int tagNickname = 1033;
    private final int tagTime = 1040;
    private final int tagLongitude = 1041;
    private final int tagLatitude = 1042;
    private final int tagAddress = 1043;
    private final int tagSeconds = 1044;
    private final int tagCommentCount = 1045;
    private final int tagVoice = 1046;
    private final int tagLikeCount = 1280;
    
    private String accountName;
    private int pageSize;
    private int cursor;
    private int direction;
    /**
     * Also copied into each PhotoInfo.kind, and it selects the cache table.
     */
    private int listType;
    
    public TimeAxisListRequest(String account, int count, int from, int dir, int type, int seq, ResultCallback callback) {
        super(seq, callback);
        accountName = account;
        pageSize = count;
        cursor = from;
        direction = dir;
        listType = type;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port, StorageUtil.concat(new CharSequence[]{"/TimeAxis/t_getlist.aspx", "?", ApiParams.getVersion()})).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter writer = new TlvWriter();
        writer.writeString(key1, accountName);
        writer.writeInt(key2, pageSize);
        writer.writeInt(key3, cursor);
        writer.writeInt(key4, direction);
        writer.writeInt(key5, listType);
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
            sequence = reader.getInt(key1);
            resultCode = reader.getInt(key2);
            resultMsg = reader.getString(key3);
            
            if(resultCode == 0) {
                List photos = new ArrayList();
                // The nested list bytes are copied into a fresh buffer so that a separate reader
                // can parse them.
                byte[] bytes = reader.getBytes(tagList);
                if(bytes!=null && bytes.length>0) {
                    ByteBuffer bb = ByteBuffer.allocate(bytes.length);
                    bb.put(bytes);
                    TlvReader listReader = new TlvReader();
                    listReader.load(bb, charset);
                    // The fourteen lists are parallel: index j of each must refer to the same
                    // post, and ids sets the count. A shorter list throws
                    // IndexOutOfBoundsException, except the coordinate lists, whose lookups sit
                    // inside the try.
                    List<TlvField> ids = listReader.findAllEntries(tagPostId);
                    List<TlvField> descrs = listReader.findAllEntries(tagText);
                    List<TlvField> bigThumbs = listReader.findAllEntries(tagPicture);
                    List<TlvField> smallThumbs = listReader.findAllEntries(tagThumb);
                    List<TlvField> accountIds = listReader.findAllEntries(tagOwnerId);
                    List<TlvField> nicknames = listReader.findAllEntries(tagNickname);
                    List<TlvField> shootingDates = listReader.findAllEntries(tagTime);
                    List<TlvField> longitudes = listReader.findAllEntries(tagLongitude);
                    List<TlvField> latitudes = listReader.findAllEntries(tagLatitude);
                    List<TlvField> locations = listReader.findAllEntries(tagAddress);
                    List<TlvField> playTimes = listReader.findAllEntries(tagSeconds);
                    List<TlvField> commentCounts = listReader.findAllEntries(tagCommentCount);
                    List<TlvField> fileUris = listReader.findAllEntries(tagVoice);
                    List<TlvField> likeCounts = listReader.findAllEntries(tagLikeCount);
                    
                    for(int j=0; j<ids.size(); j++) {
                        PhotoInfo photo = new PhotoInfo();
                        TlvField f = ids.get(j);
                        photo.rank = listReader.getInt(f);
                        f = descrs.get(j);
                        photo.title = listReader.getString(f);
                        f = bigThumbs.get(j);
                        photo.path = listReader.getString(f);
                        f = nicknames.get(j);
                        // The nickname passes through StringUtils.decode here, unlike in the
                        // friend feed.
                        photo.settings.sortName = StringUtils.decode(listReader.getString(f));
                        f = shootingDates.get(j);
                        photo.dateAdded = DateUtils2.parseTime(listReader.getString(f), "yyyy-MM-dd HH:mm:ss");
                        // The list lookups and the parsing are both inside the try, so a missing
                        // or unparsable coordinate is swallowed; longitude may be set without
                        // latitude.
                        try {
                            f = longitudes.get(j);
                            photo.longitude = Double.valueOf(listReader.getString(f));
                            f = latitudes.get(j);
                            photo.latitude = Double.valueOf(listReader.getString(f));
                                
                        } catch (Exception ex) {
                        }
                        f = locations.get(j);
                        photo.description = listReader.getString(f);
                        // Seconds go to width, comment count to height, the voice value to
                        // mimeType and like count to orientation, as in ShareDetailRequest.
                        f = playTimes.get(j);
                        photo.width = listReader.getInt(f);
                        f = commentCounts.get(j);
                        photo.height = listReader.getInt(f);
                        f = fileUris.get(j);
                        photo.mimeType = listReader.getString(f);
                        f = likeCounts.get(j);
                        photo.orientation = listReader.getInt(f);
                        photo.kind = listType;
                    
                        photo.duration = 0;
                        photos.add(photo);
                    }
                    
                    if(photos.size()>0) {
                        // Sorting happens before caching, so the database receives the same sorted
                        // list object that is returned.
                        Collections.sort(photos, new PhotoRankComparator());
                        
                        // Caching happens only when accountName equals the logged-in umId: type 5
                        // goes to "t_p", type 2 to "t_p_voice", and any other type is returned but
                        // not cached.
                        if(App.getInstance().getAccount().getUmId().equals(accountName)) {
                            //如果是自己的列表, 存入到数据库中
                            if(listType == 5) {
                                new TimeLineDao().insertOrReplaceAll("t_p", (ArrayList) photos);
                            } else if(listType == 2) {
                                new TimeLineDao().insertOrReplaceAll("t_p_voice", (ArrayList) photos);
                            }
                        }
                    }
                }
                // Put whenever the code is 0, so a missing or empty list block yields an empty
                // list.
                resultBundle.putSerializable("result_obj", (Serializable)photos);
            }
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }

}
