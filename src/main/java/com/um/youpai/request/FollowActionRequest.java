/*
 * Sends a follow action for a target user and, on success, applies the relation the server returns
 * to the local friend tables, then broadcasts a refresh. prepareRequest writes tagged fields.
 * parseResult reads the tagged reply, normalises the code, updates OpenFriendDao and FriendDao,
 * and sends the "com.um.rchanged" broadcast carrying a refresh type.
 */
package com.um.youpai.request;

import android.content.Intent;

import com.um.youpai.App;
import com.um.youpai.dao.FriendDao;
import com.um.youpai.dao.OpenFriendDao;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.ui.RFriendsUI;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 关注操作接口
 */
public class FollowActionRequest extends BaseRequest {

    private final int uidTag = 1, targetTag = 2, actionTag = 3, fansTypeTag = 16;
    private String targetId;
    private String ownerId;
    private int actionType;

    public FollowActionRequest(String ownerId, String targetId, int actionType, int sequence, ResultCallback callback) {
        super(sequence, callback);
        this.ownerId = ownerId;
        this.targetId = targetId;
        this.actionType = actionType;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port,
                StorageUtil.concat("/Friend/FollowAction.aspx", "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        TlvWriter writer = new TlvWriter();

        // The uid tag carries the logged-in account's uid, read at the moment the payload is
        // built.
        writer.writeString(uidTag, App.getInstance().getAccount().getUid());
        writer.writeString(targetTag, targetId);
        writer.writeInt(actionTag, actionType);

        // Login id and password go under two fixed tags, the same pair FriendIdListRequest writes.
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

            // 结果码 1 也按成功处理
            if(resultCode == 1){
                // Rewriting to 0 means callers only ever see 0 in result_code for either code, and
                // the relation update below runs for both.
                resultCode = 0;
            }

            if (resultCode == 0) {
                // The relation is read from tag 16 only on success and is also returned to the
                // caller as result_obj.
                int relation = reader.getInt(fansTypeTag);
                resultBundle.putInt("result_obj", relation);

                new OpenFriendDao().updateRelation(targetId, relation);

                FriendDao friendDao = new FriendDao();
                friendDao.updateRelation("r_fans", targetId, relation);

                // FOLLOWER or NONE removes the target from r_idols and keeps refresh type 2.
                // FOLLOWING or MUTUAL updates its r_idols row and uses type 1. Any other value
                // leaves r_idols untouched with type 2. The r_fans row is updated in every success
                // case.
                boolean isFollow = (relation == FriendItem.RELATION_FOLLOWER || relation == FriendItem.RELATION_NONE);
                boolean isFans = (relation == FriendItem.RELATION_FOLLOWING || relation == FriendItem.RELATION_MUTUAL);

                int refreshType = 2;
                if (isFollow) {
                    friendDao.deleteByUmId("r_idols", targetId);
                } else if (isFans) {
                    refreshType = 1;
                    friendDao.updateRelation("r_idols", targetId, relation);
                }
                // The broadcast is sent on every success, so listeners refresh even when r_idols
                // was not changed.
                Intent intent = new Intent();
                intent.putExtra(RFriendsUI.typeKey, refreshType);
                intent.setAction("com.um.rchanged");
                App.getInstance().sendBroadcast(intent);
            }

            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
