/*
 * Sends one new comment on a post and reads the server's reply. prepareRequest packs the post,
 * text, level, attachment and reply target into a TLV payload, together with the current account's
 * login id and LoginPsd. parseResult reads the TLV reply and, on success, stores the new comment
 * count as result_obj. result_code and result_msg are stored whenever the reply is a ByteBuffer.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class AddCommentRequest extends BaseRequest
{
    /**
     * Tags 1 to 6 number the request fields. Tags 4 to 6 are reused for reply fields, which arrive
     * in a separate TLV stream, so the values do not clash.
     */
    final private int tagAuthorId = 1;
    final private int tagPostId = 2;
    final private int tagText = 3;
    final private int tagLevel = 4;
    final private int tagPicture = 5;
    final private int tagReplyToId = 6;
    final private int tagParentId = 4;
    final private int tagCommentCount = 5;
    final private int tagImageUrl = 6;


    private int replyToId;
    private byte[] attachment;
    private String authorId;
    private int postId;
    private int level;
    private String text;

    
    public AddCommentRequest(final String authorId,final int postId,final String text,final int level,final byte[] attachment,final int replyToId, final int seqNumber, final ResultCallback callback)
    {
        super(seqNumber, callback);
        
        this.authorId = authorId;
        this.postId = postId;
        this.text = text;
        this.level = level;
        this.attachment = attachment;
        this.replyToId = replyToId;
    }
    
    @Override
    public String getUrl() throws MalformedURLException
    {
        String ver = ApiParams.getVersion();
        // The API version string is appended after "?" as the whole query part of the
        // /ground/addcomment.aspx path.
        URL u = new URL("http", DevServer.host, DevServer.port,StorageUtil.concat("/ground/addcomment.aspx", "?",ver));
        return u.toString();
    }
    
    
    @Override
    protected void prepareRequest()
    {
        TlvWriter params = new TlvWriter();
        params.writeString(tagAuthorId,authorId);
        params.writeInt(tagPostId, postId);
        params.writeString(tagText,text);
        params.writeInt(tagLevel, level);
        params.writeBytes(tagPicture, attachment);
        params.writeInt(tagReplyToId, replyToId);
        // Tags 34951 and 34952 carry the current account's login id and LoginPsd value, so App
        // must hold an account before this runs.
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
                // Reply tags 1 to 3 are the sequence, result code and message. Data tags are read
                // only when the result code is 0.
                r.load(dataBuffer, charset);
                //Sequ
                sequence = r.getInt(1);
                //ResultCode
                resultCode = r.getInt(2);
                resultMsg = r.getString(3);
                //Data
                if (resultCode == 0)
                {
                    int parentId = r.getInt(tagParentId);
                    int commentCount = r.getInt(tagCommentCount);
                    // Only the comment count reaches the caller, stored under result_obj as an
                    // int.
                    resultBundle.putInt("result_obj", commentCount);
                    String imageUrl = r.getString(tagImageUrl);
                    if (!TextUtils.isEmpty(imageUrl))
                    {
                        String fileName = PathConfig.cacheDir + FileNameUtil.toFileName(imageUrl);
                    }
                }
                resultBundle.putInt("result_code", resultCode);
                resultBundle.putString("result_msg", resultMsg);
            }
        }
    }
    
    
}
