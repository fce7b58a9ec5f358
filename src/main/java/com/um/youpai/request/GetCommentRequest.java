/*
 * Loads one page of comments for a post and returns them as AlbumGroup objects, each holding its
 * attached files as FileRecord entries. prepareRequest sends the post id, page size, cursor and
 * direction with the account's login credentials. parseResult reads the reply header and opens the
 * comment block under tag 4. It splits each comment field into its own list of TLV entries and
 * joins them by index, parsing each comment's file block the same way one level deeper. The list
 * is sorted with AlbumGroupComparator and stored as result_obj.
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvField;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.AlbumGroupComparator;
import com.um.youpai.album.model.FileRecord;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class GetCommentRequest extends BaseRequest
{
    final private int tagPostId = 1;
    final private int tagPageSize = 2;
    final private int tagCursor = 3;
    /**
     * Tag 4 is the direction in the request and the comment block in the reply. The two are
     * separate streams, so both constants can share the value.
     */
    final private int tagDirection = 4;
    final private int tagCommentList = 4;
    /**
     * Tags 65 to 71 are found inside the comment block, and tags 5233 to 5238 inside each file
     * block.
     */
    final private int tagCommentId = 65;
    final private int tagText = 66;
    final private int tagTime = 67;
    final private int tagAuthorId = 68;
    final private int tagNickname = 69;
    final private int tagAvatarUrl = 70;
    final private int tagFileList = 71;
    private final int tagFileKind = 5233;
    private final int tagFilePath = 5234;
    private final int tagFileSize = 5235;
    private final int tagFileName = 5236;
    private final int tagFileMimeType = 5237;
    private final int tagFileHash = 5238;

	private int direction;
	private int postId;
	/**
	 * The constructor always replaces this default of 20 with its pageSize argument.
	 */
	private int pageSize = 20;
	private int  cursor;
    
    public GetCommentRequest(int postId,int pageSize,int cursor,int direction, final int seqNumber, final ResultCallback callback)
    {
        super(seqNumber, callback);
        this.postId = postId;
        this.pageSize = pageSize;
        this.cursor = cursor;
        this.direction = direction;
    }
    
    
    @Override
    public String getUrl() throws MalformedURLException
    {

        String ver = ApiParams.getVersion();
        URL u = new URL("http", DevServer.host, DevServer.port,StorageUtil.concat("/ground/getcomment.aspx", "?",ver));
        return u.toString();
    }
    
    
    @Override
    protected void prepareRequest()
    {
        TlvWriter params = new TlvWriter();
        // The four query values are written as ints under tags 1 to 4, followed by tags 34951 and
        // 34952 with the account's login id and LoginPsd.
        params.writeInt(tagPostId,postId);
        params.writeInt(tagPageSize, pageSize);
        params.writeInt(tagCursor,cursor);
        params.writeInt(tagDirection, direction);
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
                    ArrayList<AlbumGroup> result = new ArrayList<AlbumGroup>();
                    {
                        byte [] buffer = r.getBytes(tagCommentList);
                        if (buffer != null && buffer.length > 0)
                        {
                            // The comment block is copied into its own buffer so that a nested
                            // TlvReader can parse it separately.
                            ByteBuffer dataBytes = ByteBuffer.allocate(buffer.length);
                            dataBytes.put(buffer);
                            TlvReader reader = new TlvReader();
                            reader.load(dataBytes, charset);

                            ArrayList<TlvField> ids = reader.findAllEntries(tagCommentId);
                            ArrayList<TlvField> texts = reader.findAllEntries(tagText);
                            ArrayList<TlvField> times = reader.findAllEntries(tagTime);
                            ArrayList<TlvField> authorIds = reader.findAllEntries(tagAuthorId);
                            ArrayList<TlvField> nicknames = reader.findAllEntries(tagNickname);
                            ArrayList<TlvField> avatarUrls = reader.findAllEntries(tagAvatarUrl);
                            ArrayList<TlvField> fileLists = reader.findAllEntries(tagFileList);


                            // The ids list sets the comment count. The text, time, author,
                            // nickname and avatar lists are read at index i without any check, so
                            // a shorter list throws IndexOutOfBoundsException.
                            for (int i = 0; i < ids.size(); i++)
                            {
                                AlbumGroup album = new AlbumGroup();
                                // Comment fields are stored in AlbumGroup fields: the id in order,
                                // the text in name, the author id in coverPath, the nickname in
                                // folderPath and the avatar URL in label.
                                album.order = reader.getInt(ids.get(i));
                                album.name = reader.getString(texts.get(i));
                                // The time string is parsed by DateUtils2.parseTime with the
                                // pattern yyyy-MM-dd HH:mm:ss.
                                album.timestamp =  DateUtils2.parseTime(reader.getString(times.get(i)), "yyyy-MM-dd HH:mm:ss");
                                album.coverPath = reader.getString(authorIds.get(i));
                                album.folderPath = reader.getString(nicknames.get(i));
                                album.label = reader.getString(avatarUrls.get(i));


                                // 获取多个文件记录
                                byte [] photoBuffer = i < fileLists.size() ? reader.getBytes(fileLists.get(i)) : null;
                                // File blocks are matched to comments by index and may be fewer
                                // than the comments. The size check gives later comments no files
                                // instead of failing.
                                if (photoBuffer != null && photoBuffer.length > 0)
                                {
                                    ByteBuffer photosByte = ByteBuffer.allocate(photoBuffer.length);
                                    photosByte.put(photoBuffer);

                                    TlvReader photosReader = new TlvReader();
                                    photosReader.load(photosByte, charset);

                                    ArrayList<TlvField> kinds = photosReader.findAllEntries(tagFileKind);
                                    ArrayList<TlvField> paths = photosReader.findAllEntries(tagFilePath);
                                    ArrayList<TlvField> sizes = photosReader.findAllEntries(tagFileSize);
                                    ArrayList<TlvField> names = photosReader.findAllEntries(tagFileName);
                                    ArrayList<TlvField> mimeTypes = photosReader.findAllEntries(tagFileMimeType);
                                    ArrayList<TlvField> hash = photosReader.findAllEntries(tagFileHash);

                                    // The kinds list sets the file count. The other five lists are
                                    // read at index j and must be at least as long.
                                    for (int j = 0; j < kinds.size(); j++)
                                    {
                                        FileRecord record = new FileRecord();
                                        record.kind = photosReader.getInt(kinds.get(j));
                                        record.path = photosReader.getString(paths.get(j));
                                        // The size arrives as text and is trimmed before parsing,
                                        // so " 2048 " becomes 2048L. A non-numeric value throws
                                        // NumberFormatException, which ends the whole parse.
                                        record.size = Long.parseLong(photosReader.getString(sizes.get(j)).trim());
                                        record.name = photosReader.getString(names.get(j));
                                        record.mimeType = photosReader.getString(mimeTypes.get(j));
                                        record.hash = photosReader.getString(hash.get(j));
                                        album.photos.add(record);
                                    }
                                }
                                result.add(album);
                            }
                        }
                        // Only a non-empty list is sorted. result_obj is stored as a list even
                        // when no comment block arrived.
                        if (result.size() > 0)
                        {
                            Collections.sort(result, new AlbumGroupComparator());
                        }
                    }
                    resultBundle.putSerializable("result_obj", result);
                }
                // result_code and result_msg are stored for every ByteBuffer reply, whether it
                // succeeded or not.
                resultBundle.putInt("result_code", resultCode);
                resultBundle.putString("result_msg", resultMsg);
            }
        }
    }
    
    
}
