/*
 * Sends collected usage data to /Report.axd. prepareRequest writes fixed header fields, the device
 * id, the current time and a check code into a TlvWriter. It then passes that same writer to
 * UsageReporter.reportAll before serializing it into the payload. parseResult clears the stored
 * report data once the server answers with code 0.
 */
package com.um.youpai.request;

import android.os.Handler;

import com.um.network.params.DeviceParams;
import com.um.youpai.App;
import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.TlvReader;
import com.um.youpai.net.TlvWriter;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.UsageReporter;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class ReportRequest extends BaseRequest
{
    final private int paramOne = 1;
    final private int paramTwo = 2;
    final private int paramThree = 3;
    final private int paramFour = 4;
    final private int paramFive = 5;
    final private int paramSix = 6;
    final private int paramSeven = 256;
    
    TlvWriter params = new TlvWriter();
    /**
     * new Handler() binds to the creating thread's Looper, so this request must be constructed on
     * a thread that has one.
     */
    Handler handler = new Handler();

    
    public ReportRequest(final int seqNumber, final ResultCallback callback)
    {
        super(seqNumber, callback);
    }
    
    @Override
    public String getUrl() throws MalformedURLException
    {
        String ver = ApiParams.getVersion();
        URL u = new URL("http", DevServer.host, DevServer.port,StorageUtil.concat("/Report.axd", "?",ver));
        return u.toString();
    }
    
    
    @Override
    protected void prepareRequest()
    {  
        String rangeString = "0";
        params.writeBytes(paramOne, "0".getBytes());
        params.writeBytes(paramTwo, "0".getBytes());
        params.writeBytes(paramThree, DeviceParams.getDeviceId(App.getInstance()).getBytes());
        String now = StorageUtil.formatNow("yyyy-MM-dd HH:mm:ss");
        params.writeBytes(paramFour, now.getBytes());
        // 校验码：appId 与当前时间拼接后两次 digest 并转大写
        String token = String.format("%s%s", AppConfig.appId, now);
        // The check code reuses the same now string that is sent under tag 4, and the appId also
        // goes out on its own under tag 6.
        String encCode = StorageUtil.digest(token).toUpperCase();
        encCode = StorageUtil.digest(encCode).toUpperCase();
        params.writeBytes(paramFive,encCode.getBytes());
        params.writeBytes(paramSix,AppConfig.appId.getBytes());
        // Tag 256 formats the time a second time, so its value can differ from tag 4 if the clock
        // moves to the next second in between.
        params.writeBytes(paramSeven,StorageUtil.formatNow("yyyy-MM-dd HH:mm:ss").getBytes());
        
        UsageReporter.reportAll(App.getInstance(), rangeString, params);
        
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
                // This reply has no sequence field: tag 1 is the result code and tag 2 the
                // message, unlike the other requests.
                r.load(dataBuffer, charset);
                // ResultCode
                resultCode = r.getInt(1);
                resultMsg = r.getString(2);
                
                // Stored report data is cleared only after a successful reply, so a failed upload
                // leaves the data in place.
                if (resultCode == 0)
                {
                    //清除数据
                    UsageReporter.clearReportData(App.getInstance(), null);
                }
                resultBundle.putInt("result_code", resultCode);
                resultBundle.putString("result_msg", resultMsg);
            }
        }
        
    }
    
    
}
