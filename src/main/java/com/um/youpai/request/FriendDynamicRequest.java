package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.AlbumGroupComparator;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.StorageUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取好友动态接口
 *
 */
public class FriendDynamicRequest extends BaseRequest {
    
    private final int key1 = 1;
    private final int key2 = 2;
    private final int key3 = 3;
    private final int key4 = 4;
    private final int key5 = 5;
    private final int key16 = 16;
    
    private final int key256 = 256;
    
    private final int key257 = 257;
    private final int key258 = 258;
    private final int key259 = 259;
    
    private final int key512 = 512;
    
    private final int key513 = 513;
    private final int key514 = 514;
    private final int key515 = 515;
    private final int key516 = 516;
    private final int key517 = 517;
    private final int key518 = 518;
    private final int key519 = 519;
    private final int key520 = 520;
    private final int key521 = 521;
    private final int key528 = 528;
    private final int key529 = 529;
    private final int key530 = 530;
    private final int key1280 = 1280;
    
    private final int key768 = 768;
    
    private final int key769 = 769;
    private final int key770 = 770;
    private final int key771 = 771;
    private final int key772 = 772;
    private final int key773 = 773;
    private final int key774 = 774;
    
    private String text;
    private int categoryId;
    private int subType;
    private int startIndex;
    private int pageSize;
    
    public FriendDynamicRequest(String txt, int cate, int sub, int start, int size, int seq, ResultCallback callback) {
        super(seq, callback);
        text = txt;
        categoryId = cate;
        subType = sub;
        startIndex = start;
        pageSize = size;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port, StorageUtil.concat(new CharSequence[]{"/TimeAxis/friendDynamicInfo.aspx", "?", ApiParams.getVersion()})).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter writer = new TlvWriter();
        writer.writeString(key1, text);
        writer.writeInt(key2, categoryId);
        writer.writeInt(key3, subType);
        writer.writeInt(key4, startIndex);
        writer.writeInt(key5, pageSize);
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
            if(resultCode==0) {
                List objects = new ArrayList();
                byte[] bytes = reader.getBytes(key16);
                if(bytes!=null && bytes.length>0) {
                    ByteBuffer nb = ByteBuffer.allocate(bytes.length);
                    nb.put(bytes);
                    TlvReader r = new TlvReader();
                    r.load(nb, charset);
                    List<TlvField> t256 = r.findAllEntries(key256);
                    List<TlvField> t512 = r.findAllEntries(key512);
                    List<TlvField> t768 = r.findAllEntries(key768);
                    
                    for(int i=0; i<t256.size(); i++) {
                        PhotoInfo pi = new PhotoInfo();
                        TlvField f = t256.get(i);
                        byte[] bts = r.getBytes(f);
                        if(bts!=null && bts.length>0) {
                            ByteBuffer bbn = ByteBuffer.allocate(bts.length);
                            bbn.put(bts);
                            TlvReader rn = new TlvReader();
                            rn.load(bbn, charset);
                            pi.settings.wallpaper = rn.getString(key257);
                            pi.settings.sortName = rn.getString(key258);
                            pi.settings.sortOrder = rn.getString(key259);
                        }
                        f = t512.get(i);
                        bts = r.getBytes(f);
                        if(bts!=null && bts.length>0) {
                            ByteBuffer bbn = ByteBuffer.allocate(bts.length);
                            bbn.put(bts);
                            TlvReader rn = new TlvReader();
                            rn.load(bbn, charset);
                            pi.rank = rn.getInt(key513);
                            pi.title = rn.getString(key514);
                            pi.path = rn.getString(key515);
                            pi.thumbPath = rn.getString(key516);
                            pi.rotation = rn.getInt(key517);
                            pi.settings.sortName = rn.getString(key518);
                            pi.dateAdded = DateUtils2.parseTime(rn.getString(key519), "yyyy-MM-dd HH:mm:ss");
                            try {
                                pi.longitude = Double.valueOf(rn.getString(key520));
                                pi.latitude = Double.valueOf(rn.getString(key521));
                            } catch (Exception ex) {
                            }
                            pi.description = rn.getString(key528);
                            pi.width = rn.getInt(key529);
                            pi.height = rn.getInt(key530);
                            pi.orientation = rn.getInt(key1280);
                            
                            pi.duration = 0;
                        }
                        f = t768.get(i);
                        bts = r.getBytes(f);
                        if(bts!=null && bts.length>0) {
                            ByteBuffer bbn = ByteBuffer.allocate(bts.length);
                            bbn.put(bts);
                            TlvReader rn = new TlvReader();
                            rn.load(bbn, charset);
                            List<TlvField> t769 = rn.findAllEntries(key769);
                            List<TlvField> t770 = rn.findAllEntries(key770);
                            List<TlvField> t771 = rn.findAllEntries(key771);
                            List<TlvField> t772 = rn.findAllEntries(key772);
                            List<TlvField> t773 = rn.findAllEntries(key773);
                            List<TlvField> t774 = rn.findAllEntries(key774);
                            for(int j=0; j<t769.size(); j++) {
                                AlbumGroup group = new AlbumGroup();
                                f = t769.get(j);
                                group.order = rn.getInt(f);
                                f = t770.get(j);
                                group.name = rn.getString(f);
                                f = t771.get(j);
                                group.timestamp = DateUtils2.parseTime(rn.getString(f), "yyyy-MM-dd HH:mm:ss");
                                f = t772.get(j);
                                group.coverPath = rn.getString(f);
                                f = t773.get(j);
                                group.folderPath = rn.getString(f);
                                f = t774.get(j);
                                group.label = rn.getString(f);
                                
                                pi.tags.add(group);
                            }
                            if(pi.tags.size()>0) {
                                Collections.sort(pi.tags, new AlbumGroupComparator());
                            }
                        }
                        
                        objects.add(pi);
                    }
                }
                
                if(objects.size()>0) {
                    Collections.sort(objects, new PhotoRankComparator());
                }
                resultBundle.putSerializable("result_obj", (Serializable)objects);
            }
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
    
}
