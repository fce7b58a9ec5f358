/*
 * Fetches the current user's friends found through open platforms and turns them into a sorted
 * list of FriendItem. prepareRequest sends the account's umID with its login id and LoginPsd.
 * parseResult reads the reply header and then opens the nested TLV block under tag 256. It
 * collects each friend field as its own list of entries and joins those lists by index into items.
 * The finished list goes to the caller as result_obj.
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
import com.um.youpai.album.model.MediaEntrySizeComparator;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class FriendByOpenPfRequest extends BaseRequest
{
    /**
     * Tags from 256 upward are found inside the friend-list block, not in the outer reply.
     */
    private final int tagUmId = 1;
    private final int tagFriendList = 256;
    private final int tagFriendUmId = 257;
    private final int tagAvatarUrl = 258;
    private final int tagNickname = 259;
    private final int tagRelation = 260;
    private final int tagPlatformName = 261;
    private final int tagPlatform = 262;

    public FriendByOpenPfRequest(int seqNumber, ResultCallback callback)
    {
        super(seqNumber, callback);
    }

    @Override
    public String getUrl() throws MalformedURLException
    {

        String ver = ApiParams.getVersion();
        URL u = new URL("http", DevServer.host, DevServer.port,StorageUtil.concat("/Friend/getFriendByOpenPf.aspx", "?",ver));
        return u.toString();
    }


    @Override
    protected void prepareRequest()
    {
        TlvWriter params = new TlvWriter();
        params.writeString(tagUmId, App.getInstance().getAccount().getUmId());
        params.writeString(34951, App.getInstance().getAccount().getLoginId());
        params.writeString(34952, App.getInstance().getAccount().getLoginPsd());
        payload = params.toByteArray();
    }

    @Override
    protected void parseResult()
    {
        if (result != null)
        {
            if (result instanceof ByteBuffer)
            {
                ByteBuffer dataBuffer = (ByteBuffer)result;
                TlvReader r = new TlvReader();
                r.load(dataBuffer, charset);
                //Sequ
                sequence = r.getInt(1);
                //ResultCode
                resultCode = r.getInt(2);
                resultMsg = r.getString(3);
                //Data
                if (resultCode == 0)
                {
                    ArrayList<FriendItem> result = new ArrayList<FriendItem>();
                    {
                        byte [] buffer = r.getBytes(tagFriendList);
                        if (buffer != null && buffer.length > 0)
                        {
                            // The block's bytes are copied into a new buffer so that a second
                            // TlvReader can parse it apart from the outer reply.
                            ByteBuffer dataBytes = ByteBuffer.allocate(buffer.length);
                            dataBytes.put(buffer);
                            TlvReader reader = new TlvReader();
                            reader.load(dataBytes, charset);
                            ArrayList<TlvField> umIds = reader.findAllEntries(tagFriendUmId);
                            ArrayList<TlvField> nickNames = reader.findAllEntries(tagNickname);
                            ArrayList<TlvField> headPortraits = reader.findAllEntries(tagAvatarUrl);
                            ArrayList<TlvField> relationTypes = reader.findAllEntries(tagRelation);
                            ArrayList<TlvField> platformNames = reader.findAllEntries(tagPlatformName);
                            ArrayList<TlvField> platforms = reader.findAllEntries(tagPlatform);
                            // The friend count comes from the umID entries. The other lists are
                            // read at the same index, so each must have at least as many entries
                            // or get throws IndexOutOfBoundsException. Entry i of every list
                            // belongs to friend i.
                            for (int i = 0; i < umIds.size(); i++)
                            {
                                FriendItem item = new FriendItem();
                                item.umId = reader.getString(umIds.get(i));
                                item.nickname = reader.getString(nickNames.get(i));
                                item.avatarUrl = reader.getString(headPortraits.get(i));
                                // The platform tag 262 fills comefrom, and the platform-name tag
                                // 261 fills openNickName.
                                item.comefrom = reader.getInt(platforms.get(i));
                                item.relation = reader.getInt(relationTypes.get(i));
                                item.openNickName = reader.getString(platformNames.get(i));
                                result.add(item);
                            }
                            if(result.size()>0){
                                // The list is sorted in place by MediaEntrySizeComparator before
                                // it is stored.
                                Collections.sort(result, new MediaEntrySizeComparator());
                            }
                        }
                    }
                    // On success, result_obj is a list, which is empty when the block is missing
                    // or empty.
                    resultBundle.putSerializable("result_obj", result);
                }
                resultBundle.putInt("result_code", resultCode);
                resultBundle.putString("result_msg", resultMsg);
            }
        }
    }
}
