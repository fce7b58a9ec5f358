/*
 * Sends a reply to a comment and reads the server's answer. prepareRequest writes the author,
 * post, reply target, text, flag and attachment as TLV tags 1 to 6, followed by the account's
 * login id and LoginPsd. parseResult reads the sequence, code and message from tags 1 to 3. It
 * then fills result_code and result_msg and, on success, result_obj.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 新建回复对象
 *
 */
public class AddReplyRequest extends BaseRequest
{
    final private int tagAuthorId = 1;
    final private int tagPostId = 2;
    final private int tagReplyToId = 3;
    final private int tagText = 4;
    final private int tagFlag = 5;
    final private int tagPicture = 6;
    /**
     * This tag 4 belongs to the reply stream, not to the request, where tag 4 is the text.
     */
    final private int tagCommentId = 4;

    private int replyToId;
    private int flag;
    private byte[] attachment;

    private String authorId;
    private int postId;
    private String text;

    public AddReplyRequest(final String authorId,final int postId,final int replyToId,final String text,final int flag,final byte[] attachment, final int seqNumber, final ResultCallback callback)
    {
        super(seqNumber, callback);
        
        this.authorId = authorId;
        this.postId = postId;
        this.replyToId = replyToId;
        this.text = text;
        this.flag = flag;
        this.attachment = attachment;
    }
    
    @Override
    public String getUrl() throws MalformedURLException
    {

        String ver = ApiParams.getVersion();
        // The version string is appended after "?" as the whole query part.
        URL u = new URL("http", DevServer.host, DevServer.port,StorageUtil.concat("/ground/addreply.aspx", "?",ver));
        return u.toString();
    }
    
    
    @Override
    protected void prepareRequest()
    {
        TlvWriter params = new TlvWriter();
        params.writeString(tagAuthorId, authorId);
        params.writeInt(tagPostId, postId);
        params.writeInt(tagReplyToId,replyToId);
        params.writeString(tagText, text);
        params.writeInt(tagFlag, flag);
        params.writeBytes(tagPicture, attachment);
        // The login id and password are read from the App's account when the payload is built, so
        // an account must be set before the request runs.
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
                // A null result or one that is not a ByteBuffer leaves resultBundle untouched.
                r.load(dataBuffer, charset);
                //Sequ
                sequence = r.getInt(1);
                //ResultCode
                resultCode = r.getInt(2);
                resultMsg = r.getString(3);
                //Data
                if (resultCode == 0)
                {
                    r.getInt(tagCommentId);
                    // On success, result_obj is always the value 0; callers learn the outcome from
                    // result_code.
                    resultBundle.putSerializable("result_obj", 0);
                }
                resultBundle.putInt("result_code", resultCode);
                resultBundle.putString("result_msg", resultMsg);
            }
        }
    }

}
