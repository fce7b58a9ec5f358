/*
 * Fetches the photos pushed to a user, starts a download for each one, then confirms receipt and
 * stores the items. The reply is a positional stream: sequence, code, message, a count, and five
 * strings per item. On success with at least one item, it enqueues a ConfirmHeadPicRequest with
 * the account uid and each item's path, and inserts all items through PushHeadDao.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.dao.PushHeadDao;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.FileInfo;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 获取定妆照列表 参数：用户id
 */
public class HeadPicListRequest extends BaseRequest {

    private String uid;

    public HeadPicListRequest(int sequence, ResultCallback callback, String friendUid) {
        super(sequence, callback);
        this.uid = friendUid;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port,
                StorageUtil.concat("/HeadPic/RequestHeadpic.aspx", "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        ByteWriter writer = new ByteWriter();

        writer.writeString(uid);
        payload = writer.toByteArray();
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) result;

            sequence = buf.getInt();
            resultCode = buf.getInt();
            resultMsg = readString(buf, charset);

            if (resultCode == 0) {
                int count = buf.getInt();
                // Only the initial capacity is clamped: count 5 with 200 bytes left gives 5, and a
                // negative count gives 0. The loop below still runs count times, and zero times
                // for a negative count.
                ArrayList<FileInfo> items = new ArrayList<FileInfo>(Math.max(0, Math.min(count, buf.remaining())));

                for (int i = 0; i < count; i++) {
                    FileInfo item = new FileInfo();

                    // The five strings are read in this fixed order, and reordering them would
                    // shift every later field.
                    item.path = readString(buf, charset);
                    item.name = readString(buf, charset);
                    item.mimeType = readString(buf, charset);
                    item.thumbPath = readString(buf, charset);
                    item.uri = readString(buf, charset);
                    item.orientation = 0;

                    items.add(item);
                    //下载文件
                    DownloadRequest downloadRequest = new DownloadRequest(item.mimeType, PathConfig.downloadDir, "");
                    // One download is queued per item while parsing, before the confirmation is
                    // sent. It takes the item's mimeType field as its first argument and has no
                    // listener.
                    DownloadManager.getInstance().enqueue(downloadRequest, null);
                }

                if (items.size() > 0) {

                    ArrayList<String> picids = new ArrayList<String>(items.size());
                    //快照文件id
                    for (FileInfo item:items) {
                        // Each item's path field is the id confirmed back to the server.
                        picids.add(item.path);
                    }
                    //发送确认接收数据包
                    ConfirmHeadPicRequest headPicRequest = new ConfirmHeadPicRequest(
                            IdGenerator.nextId(),
                            null,
                            App.getInstance().getAccount().getUid(),
                            picids);
                    // The confirmation is built with a null callback, so this code takes no action
                    // on its reply.
                    RequestManager.getInstance().enqueue(headPicRequest);
                    //入库
                    PushHeadDao dao = new PushHeadDao();
                    dao.insertAll(items);
                }
            }

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
