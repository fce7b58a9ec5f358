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
    final private int paramOne = 1;
    final private int paramTwo = 2;
    final private int paramThree = 3;
    final private int paramFour = 4;
    final private int paramFive = 4;
    final private int paramSix = 65;
    final private int paramSeven = 66;
    final private int paramEight = 67;
    final private int paramNine = 68;
    final private int paramTen = 69;
    final private int paramEleven = 70;
    final private int paramTwelve = 71;
    private final int paramThirteen = 5233;
    private final int paramFourteen = 5234;
    private final int paramFifteen = 5235;
    private final int paramSixteen = 5236;
    private final int paramSeventeen = 5237;
    private final int paramEighteen = 5238;

	private int direction;
	private int postId;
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
        params.writeInt(paramOne,postId);
        params.writeInt(paramTwo, pageSize);
        params.writeInt(paramThree,cursor);
        params.writeInt(paramFour, direction);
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
                        byte [] buffer = r.getBytes(paramFive);
                        if (buffer != null && buffer.length > 0)
                        {
                            ByteBuffer dataBytes = ByteBuffer.allocate(buffer.length);
                            dataBytes.put(buffer);
                            TlvReader reader = new TlvReader();
                            reader.load(dataBytes, charset);

                            ArrayList<TlvField> ids = reader.findAllEntries(paramSix);
                            ArrayList<TlvField> texts = reader.findAllEntries(paramSeven);
                            ArrayList<TlvField> times = reader.findAllEntries(paramEight);
                            ArrayList<TlvField> authorIds = reader.findAllEntries(paramNine);
                            ArrayList<TlvField> nicknames = reader.findAllEntries(paramTen);
                            ArrayList<TlvField> avatarUrls = reader.findAllEntries(paramEleven);


                            for (int i = 0; i < ids.size(); i++)
                            {
                                AlbumGroup album = new AlbumGroup();
                                album.order = reader.getInt(ids.get(i));
                                album.name = reader.getString(texts.get(i));
                                album.timestamp =  DateUtils2.parseTime(reader.getString(times.get(i)), "yyyy-MM-dd HH:mm:ss");
                                album.coverPath = reader.getString(authorIds.get(i));
                                album.folderPath = reader.getString(nicknames.get(i));
                                album.label = reader.getString(avatarUrls.get(i));


                                // 获取多个文件记录
                                byte [] photoBuffer = reader.getBytes(paramTwelve);
                                if (photoBuffer != null && photoBuffer.length > 0)
                                {
                                    ByteBuffer photosByte = ByteBuffer.allocate(photoBuffer.length);
                                    photosByte.put(photoBuffer);

                                    TlvReader photosReader = new TlvReader();
                                    photosReader.load(photosByte, charset);

                                    ArrayList<TlvField> kinds = photosReader.findAllEntries(paramThirteen);
                                    ArrayList<TlvField> paths = photosReader.findAllEntries(paramFourteen);
                                    ArrayList<TlvField> sizes = photosReader.findAllEntries(paramFifteen);
                                    ArrayList<TlvField> names = photosReader.findAllEntries(paramSixteen);
                                    ArrayList<TlvField> mimeTypes = photosReader.findAllEntries(paramSeventeen);
                                    ArrayList<TlvField> hash = photosReader.findAllEntries(paramEighteen);

                                    for (int j = 0; j < kinds.size(); j++)
                                    {
                                        FileRecord record = new FileRecord();
                                        record.kind = photosReader.getInt(kinds.get(j));
                                        record.path = photosReader.getString(paths.get(j));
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
                        if (result.size() > 0)
                        {
                            Collections.sort(result, new AlbumGroupComparator());
                        }
                    }
                    resultBundle.putSerializable("result_obj", result);
                }
                resultBundle.putInt("result_code", resultCode);
                resultBundle.putString("result_msg", resultMsg);
            }
        }
    }
    
    
}
