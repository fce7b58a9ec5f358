/*
 * Builds the friend-feed request and turns its TLV (tag-length-value) reply into a sorted list of
 * PhotoInfo. prepareRequest packs the text, category, sub type, start index and page size,
 * followed by the account login fields, into payload. parseResult reads a header of sequence, code
 * and message under tags 1–3. On code 0 it opens the feed block under tagFeed, which holds
 * repeated owner, post and comment blocks that are matched up by position. Each feed entry becomes
 * one PhotoInfo, and its comments become AlbumGroup entries in tags. The list, code and message
 * are handed back through resultBundle.
 */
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
    
    /**
     * Keys 1–5 tag the request parameters; in the response keys 1–3 are reused for sequence,
     * result code and message.
     */
    private final int key1 = 1;
    private final int key2 = 2;
    private final int key3 = 3;
    private final int key4 = 4;
    private final int key5 = 5;
    /**
     * Response block that holds the whole feed; the owner, post and comment blocks below are
     * nested inside it.
     */
    private final int tagFeed = 16;
    
    /**
     * Nested in the feed block, one per feed entry; its children are the 257–259 fields.
     */
    private final int tagOwner = 256;
    
    private final int tagOwnerUmId = 257;
    private final int tagOwnerNickname = 258;
    private final int tagOwnerAvatar = 259;
    
    /**
     * Nested in the feed block, one per feed entry; its children are the 513–530 and 1280 fields.
     */
    private final int tagPost = 512;
    
    private final int tagPostId = 513;
    private final int tagPostText = 514;
    private final int tagPostPicture = 515;
    private final int tagPostThumb = 516;
    private final int tagPostOwnerId = 517;
    private final int tagPostNickname = 518;
    private final int tagPostTime = 519;
    private final int tagPostLongitude = 520;
    private final int tagPostLatitude = 521;
    private final int tagPostAddress = 528;
    private final int tagPostSeconds = 529;
    private final int tagPostCommentCount = 530;
    private final int tagPostLikeCount = 1280;
    
    /**
     * Nested in the feed block, one per feed entry; its 769–774 children repeat once per comment.
     */
    private final int tagComments = 768;
    
    private final int tagCommentId = 769;
    private final int tagCommentText = 770;
    private final int tagCommentTime = 771;
    private final int tagCommentAuthorId = 772;
    private final int tagCommentNickname = 773;
    private final int tagCommentAvatar = 774;
    
    private String text;
    private int categoryId;
    private int subType;
    private int startIndex;
    private int pageSize;
    
    /**
     * Only stores the query values for prepareRequest; seq and callback go to BaseRequest.
     */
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
        // Plain http on DevServer's host and port; the path is followed by "?" and the version
        // string from ApiParams as the query.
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
        // Only a ByteBuffer result is decoded; anything else leaves resultBundle without code or
        // message.
        if(result!=null && result instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer)result;
            TlvReader reader = new TlvReader();
            reader.load(bb, charset);
            sequence = reader.getInt(key1);
            resultCode = reader.getInt(key2);
            resultMsg = reader.getString(key3);
            // On a nonzero code no result_obj is put, only code and message.
            if(resultCode==0) {
                List objects = new ArrayList();
                // The nested feed bytes are copied into a fresh buffer so that a second reader can
                // parse them as their own TLV stream.
                byte[] bytes = reader.getBytes(tagFeed);
                if(bytes!=null && bytes.length>0) {
                    ByteBuffer nb = ByteBuffer.allocate(bytes.length);
                    nb.put(bytes);
                    TlvReader r = new TlvReader();
                    r.load(nb, charset);
                    // The three lists are treated as parallel: entry i of owners, posts and
                    // commentBlocks must belong to the same feed item. owners.size() sets how many
                    // items are built, so a shorter posts or commentBlocks list makes get(i) throw
                    // IndexOutOfBoundsException.
                    List<TlvField> owners = r.findAllEntries(tagOwner);
                    List<TlvField> posts = r.findAllEntries(tagPost);
                    List<TlvField> commentBlocks = r.findAllEntries(tagComments);
                    
                    for(int i=0; i<owners.size(); i++) {
                        PhotoInfo pi = new PhotoInfo();
                        TlvField f = owners.get(i);
                        byte[] bts = r.getBytes(f);
                        if(bts!=null && bts.length>0) {
                            ByteBuffer bbn = ByteBuffer.allocate(bts.length);
                            bbn.put(bts);
                            TlvReader rn = new TlvReader();
                            rn.load(bbn, charset);
                            // Owner fields go into settings: the umId tag into wallpaper, nickname
                            // into sortName, avatar into sortOrder.
                            pi.settings.wallpaper = rn.getString(tagOwnerUmId);
                            pi.settings.sortName = rn.getString(tagOwnerNickname);
                            pi.settings.sortOrder = rn.getString(tagOwnerAvatar);
                        }
                        f = posts.get(i);
                        bts = r.getBytes(f);
                        if(bts!=null && bts.length>0) {
                            ByteBuffer bbn = ByteBuffer.allocate(bts.length);
                            bbn.put(bts);
                            TlvReader rn = new TlvReader();
                            rn.load(bbn, charset);
                            pi.rank = rn.getInt(tagPostId);
                            pi.title = rn.getString(tagPostText);
                            pi.path = rn.getString(tagPostPicture);
                            pi.thumbPath = rn.getString(tagPostThumb);
                            pi.rotation = rn.getInt(tagPostOwnerId);
                            // Whenever the post block is present, this replaces the owner nickname
                            // stored above, so the post's nickname wins.
                            pi.settings.sortName = rn.getString(tagPostNickname);
                            pi.dateAdded = DateUtils2.parseTime(rn.getString(tagPostTime), "yyyy-MM-dd HH:mm:ss");
                            // Double.valueOf throws on a null or malformed string, and the empty
                            // catch keeps the defaults; if longitude parses and latitude fails,
                            // only longitude changes.
                            try {
                                pi.longitude = Double.valueOf(rn.getString(tagPostLongitude));
                                pi.latitude = Double.valueOf(rn.getString(tagPostLatitude));
                            } catch (Exception ex) {
                            }
                            pi.description = rn.getString(tagPostAddress);
                            // The post's seconds go into width, its comment count into height and
                            // its like count into orientation; code that reads these PhotoInfo
                            // objects must use the same mapping.
                            pi.width = rn.getInt(tagPostSeconds);
                            pi.height = rn.getInt(tagPostCommentCount);
                            pi.orientation = rn.getInt(tagPostLikeCount);
                            
                            pi.duration = 0;
                        }
                        f = commentBlocks.get(i);
                        bts = r.getBytes(f);
                        if(bts!=null && bts.length>0) {
                            ByteBuffer bbn = ByteBuffer.allocate(bts.length);
                            bbn.put(bts);
                            TlvReader rn = new TlvReader();
                            rn.load(bbn, charset);
                            // Inside one comment block the six lists are again parallel by index
                            // j, and commentIds decides the count; for example, two ids with two
                            // of every other tag give two AlbumGroup entries.
                            List<TlvField> commentIds = rn.findAllEntries(tagCommentId);
                            List<TlvField> commentTexts = rn.findAllEntries(tagCommentText);
                            List<TlvField> commentTimes = rn.findAllEntries(tagCommentTime);
                            List<TlvField> authorIds = rn.findAllEntries(tagCommentAuthorId);
                            List<TlvField> nicknames = rn.findAllEntries(tagCommentNickname);
                            List<TlvField> avatars = rn.findAllEntries(tagCommentAvatar);
                            for(int j=0; j<commentIds.size(); j++) {
                                AlbumGroup group = new AlbumGroup();
                                f = commentIds.get(j);
                                group.order = rn.getInt(f);
                                f = commentTexts.get(j);
                                group.name = rn.getString(f);
                                f = commentTimes.get(j);
                                group.timestamp = DateUtils2.parseTime(rn.getString(f), "yyyy-MM-dd HH:mm:ss");
                                f = authorIds.get(j);
                                group.coverPath = rn.getString(f);
                                f = nicknames.get(j);
                                group.folderPath = rn.getString(f);
                                f = avatars.get(j);
                                group.label = rn.getString(f);
                                
                                pi.tags.add(group);
                            }
                            if(pi.tags.size()>0) {
                                // Comments of one post end up in AlbumGroupComparator order, not
                                // in the order the server sent them.
                                Collections.sort(pi.tags, new AlbumGroupComparator());
                            }
                        }
                        
                        // Added even when all three blocks were empty, which yields a PhotoInfo
                        // with default fields.
                        objects.add(pi);
                    }
                }
                
                if(objects.size()>0) {
                    // The final list order comes from PhotoRankComparator, not from the server's
                    // order.
                    Collections.sort(objects, new PhotoRankComparator());
                }
                // Put whenever the code is 0, so a missing or empty feed block still returns an
                // empty list.
                resultBundle.putSerializable("result_obj", (Serializable)objects);
            }
            
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
    
}
