/*
 * Passes token, page, rows and app id to FriendIdListRequest unchanged and overrides only the URL.
 * The URL targets /Friend/getIdsList.aspx with the API version as its query.
 */
package com.um.youpai.request;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class FriendIdsRequest extends FriendIdListRequest {

	public FriendIdsRequest(int seqNumber, ResultCallback callback,
			String token, int page, int rows, int appId) {
		super(seqNumber, callback, token, page, rows, appId);
	}

	@Override
    public String getUrl() throws MalformedURLException
    {
        String ver = ApiParams.getVersion();
        URL u = new URL("http", DevServer.host, DevServer.port,StorageUtil.concat("/Friend/getIdsList.aspx", "?",ver));
        return u.toString();
    }
}
