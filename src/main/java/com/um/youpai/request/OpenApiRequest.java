/*
 * Posts a share to third-party platforms. It sends text, coordinates, an image given either as a
 * URL or as file bytes, then each platform id with its stored token JSON. The reply's message and
 * integer pairs fill an IdCountMapResult returned as result_obj.
 */
package com.um.youpai.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.ByteWriter;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 接入第三方接口
 */
public class OpenApiRequest extends BaseRequest {

    private Bundle params;
    private ArrayList platforms;

    public OpenApiRequest(Bundle params, ArrayList platforms, int sequence, ResultCallback callback) {
        super(sequence, callback);
        this.params = params;
        this.platforms = platforms;
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port,
                StorageUtil.concat("/Share/CallOpenAPI.aspx", "?", ApiParams.getVersion())).toString();
    }

    @Override
    protected void prepareRequest() {
        ByteWriter writer = new ByteWriter();
        writer.writeString(params.getString("bundle_key_text"));
        writer.writeString(params.getString("bundle_key_longitude"));
        writer.writeString(params.getString("bundle_key_latitude"));

        String picurl = params.getString("bundle_key_picurl");
        // There are two layouts. A URL starting with "http" is written followed by two zero ints.
        // Otherwise an int 0, the string "jpg" and the bytes read from bundle_key_imgpath are
        // written.
        if (!TextUtils.isEmpty(picurl) && picurl.startsWith("http")) {
            writer.writeString(picurl);
            writer.writeInt(0);
            writer.writeInt(0);
        } else {
            writer.writeInt(0);
            writer.writeString("jpg");
            writer.writeBytes(PathConfig
                    .readBytes(params
                            .getString("bundle_key_imgpath")));
        }

        // platforms
        writer.writeInt(platforms.size());

        // Each element must be an Integer. Its token comes from
        // SaveShareTokenRequest.loadTokenJson, which returns an empty string for ids other than 1,
        // 2, 3 and 5.
        for (int i = 0; i < platforms.size(); i++) {
            writer.writeInt((Integer) platforms.get(i));
            writer.writeString(SaveShareTokenRequest.loadTokenJson((Integer) platforms.get(i)));
        }
        payload = writer.toByteArray();
        // Clears the base encrypted flag, marking this payload as unencrypted.
        encrypted = false;
    }

    @Override
    protected void parseResult() {
        if (result != null && result instanceof ByteBuffer) {
            ByteBuffer buf = (ByteBuffer) result;

            sequence = buf.getInt();
            resultCode = buf.getInt();
            resultMsg = readString(buf, charset);

            if (resultCode == 0) {
                IdCountMapResult obj = new IdCountMapResult();
                obj.message = readString(buf, charset);

                // Each pair is two ints, key first, then value. Keys are boxed as Integer, so a
                // repeated key keeps its last value.
                int nItems = buf.getInt();
                for (int i = 0; i < nItems; i++) {
                    int key = buf.getInt();
                    int value = buf.getInt();
                    obj.valueMap.put(key, value);
                }
                resultBundle.putSerializable("result_obj", obj);
            }
            resultBundle.putInt("result_code", resultCode);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
