/*
 * Requests a page of friend entries for a search key and turns the tagged reply into a sorted list
 * of FriendItem. prepareRequest writes the key, page index, page size and sort type plus login
 * credentials. On code 0, parseResult opens the nested block under tag 0x100 with a second
 * TlvReader and zips five parallel tag lists into items. FansListRequest reuses all of this except
 * the URL.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.album.model.MediaEntryDateComparator;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 获取好友(关注)列表
 * 1.userId
 * 2.page index
 * 3.page size
 * 4.sort type
 */
public class FriendIdListRequest extends BaseRequest {

    private final int keyTag = 1, pageIndexTag = 2, pageSizeTag = 3, sortTypeTag = 4;
    /**
     * Tag of the nested block that holds the per-item fields.
     */
    private final int resultBlockTag = 0x100;
    /**
     * Used in parseResult: 0x101 fills umId, 0x102 nickname, 0x103 avatarUrl, 0x104 relation and
     * 0x105 fid, each repeated once per item.
     */
    private final int userInfoTag = 0x104, idListATag = 0x101, idListBTag = 0x102, countTag = 0x103, extraTag = 0x105;
    private String searchKey;
    private int pageIndex;
    private int pageSize;
    private int sortType;

    public FriendIdListRequest(int sequence, ResultCallback callback, String searchKey, int pageIndex, int pageSize, int sortType) {
        super(sequence, callback);
        this.searchKey = searchKey;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.sortType = sortType;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port,
                StorageUtil.concat("/Friend/getIdsList.aspx", "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter writer = new TlvWriter();

        writer.writeString(keyTag, searchKey);
        writer.writeInt(pageIndexTag, pageIndex);
        writer.writeInt(pageSizeTag, pageSize);
        writer.writeInt(sortTypeTag, sortType);

        writer.writeString(34951, App.getInstance().getAccount().getLoginId());
        writer.writeString(34952, App.getInstance().getAccount().getLoginPsd());

        payload = writer.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) result;

            TlvReader reader = new TlvReader();
            reader.load(buf, charset);

            sequence = reader.getInt(1);
            resultCode = reader.getInt(2);
            resultMsg = reader.getString(3);

            if (resultCode == 0) {
                ArrayList<FriendItem> items = new ArrayList<FriendItem>();

                byte[] resultBlock = reader.getBytes(resultBlockTag);
                if (resultBlock != null && resultBlock.length > 0) {
                    // The block bytes are copied into a buffer of exactly their length, so the
                    // nested reader sees just the block.
                    ByteBuffer bufBlock = ByteBuffer.allocate(resultBlock.length);
                    bufBlock.put(resultBlock);

                    TlvReader blockReader = new TlvReader();
                    blockReader.load(bufBlock, charset);

                    ArrayList umidList = blockReader.findAllEntries(idListATag);
                    ArrayList nickList = blockReader.findAllEntries(idListBTag);
                    ArrayList avatarList = blockReader.findAllEntries(countTag);
                    ArrayList relatList = blockReader.findAllEntries(userInfoTag);
                    ArrayList flagList = blockReader.findAllEntries(extraTag);

                    // Entries are matched by position: item i takes the i-th entry of each list.
                    // Every list must therefore hold at least as many entries as the 0x101 list,
                    // or get() throws IndexOutOfBoundsException.
                    for (int i = 0; i < umidList.size(); i++) {
                        FriendItem item = new FriendItem();

                        item.umId = blockReader.getString((TlvField) umidList.get(i));
                        item.nickname = blockReader.getString((TlvField) nickList.get(i));
                        item.avatarUrl = blockReader.getString((TlvField) avatarList.get(i));
                        item.relation = blockReader.getInt((TlvField) relatList.get(i));
                        item.fid = blockReader.getInt((TlvField) flagList.get(i));

                        items.add(item);
                    }
                }
                // A missing or empty block still yields an empty list under result_obj when the
                // code is 0.
                if (items.size() > 0) {
                    Collections.sort(items, new MediaEntryDateComparator());
                }
                resultBundle.putSerializable("result_obj", items);
            }

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
