/*
 * Common base for the account requests. It sets octet-stream headers and POST, and reads the whole
 * response body. It decrypts the body with CipherUtil and leaves the resulting ByteBuffer in
 * result, together with the charset named by the response. Subclasses supply getUrl, fill payload
 * in prepareRequest, and decode result as TLV in parseResult, setting resultCode and
 * resultMessage.
 */
package com.um.youpai.net.account;

import android.text.TextUtils;

import com.um.sec.CipherUtil;
import com.um.youpai.net.HttpMethod;
import com.um.youpai.net.HttpRequestTask;
import com.um.youpai.net.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseAccountRequest extends HttpRequestTask {
    protected int resultCode;
    protected String resultMessage;
    /**
     * Starts as utf-8 and is replaced in onResponse by the charset named in the response's
     * Content-Type; subclasses pass it to TlvReader.load.
     */
    protected String charset = "utf-8";

	public BaseAccountRequest(int id, ResultCallback resultCallback) {
        super(id, resultCallback);

        headers.add(new BasicNameValuePair("Content-Type", "application/octet-stream"));
        headers.add(new BasicNameValuePair("Connection", "Keep-Alive"));
        headers.add(new BasicNameValuePair("Charset", "utf-8"));
        headers.add(new BasicNameValuePair("User-Agent", System.getProperties()
                .getProperty("http.agent") + "MemoryCamera_Android"));

        method = HttpMethod.POST;
    }

    @Override
    protected void onResponse(HttpEntity entity) {
        try {
            if (entity.getContentType() != null) {
                charset = parseCharset(entity.getContentType().getValue());
            }

            InputStream is = entity.getContent();
            byte[] buffer = new byte[8192];
            int len = 0;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                // The loop stops early on cancellation, and the bytes read so far are still
                // decrypted and assigned.
                while ((len = is.read(buffer)) != -1 && !isCancelled()) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                is.close();
            }

            bytes.flush();
            // The body is decrypted in one piece, so the full response is held in memory first.
            ByteBuffer bb = CipherUtil.decrypt(bytes.toByteArray(), true);
            bytes.close();

            result = bb;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取编码信息
     * @param type
     * @return String
     */
    private String parseCharset(String type) {
        String charset = "utf-8"; // default
        if (!TextUtils.isEmpty(type)) {
            // Everything after the first "=" becomes the charset, so "application/octet-stream;
            // charset=gbk" gives "gbk". With no "=" or nothing after it, utf-8 is kept.
            int index = type.indexOf("=");
            if (index < 0 ) {
                return charset;
            }
            if (type.length() > index + 1) {
                charset = type.substring(index + 1);
            }
        }

        return charset;
    }
}
