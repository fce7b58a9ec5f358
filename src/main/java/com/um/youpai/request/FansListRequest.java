/*
 * Fetches the fans list using the tagged payload, reply parsing and FriendItem result inherited
 * from FriendIdListRequest; only the endpoint path in getUrl differs.
 */
package com.um.youpai.request;

import com.um.youpai.net.ApiParams;
import com.um.youpai.net.DevServer;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.util.StorageUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 获取粉丝列表
 */
public class FansListRequest extends FriendIdListRequest {

    public FansListRequest(int sequence, ResultCallback callback, String searchKey, int pageIndex, int pageSize, int sortType) {
        super(sequence, callback, searchKey, pageIndex, pageSize, sortType);
    }

    @Override
    public String getUrl() throws MalformedURLException {
        return new URL("http", DevServer.host, DevServer.port,
                StorageUtil.concat("/Friend/getFansList.aspx", "?", ApiParams.getVersion())).toString();
    }
}
