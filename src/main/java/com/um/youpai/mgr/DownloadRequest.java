/*
 * Holds a download's url and directory and fixes its file path once: dir plus the given name, or
 * dir plus a url-derived name when that name is null or empty.
 */
package com.um.youpai.mgr;

import android.text.TextUtils;

import com.um.youpai.util.FileNameUtil;

/**
 * 下载请求
 */
public class DownloadRequest {

    private String dir;
    private String filePath;
    private String url;

    public DownloadRequest(String url, String dir, String path) {
        this.url = url;
        this.dir = dir;
        if (!TextUtils.isEmpty(path)) {
            filePath = dir + path;
        } else {
            filePath = dir + FileNameUtil.toFileName(url);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    public String getFilePath() {
        return filePath;
    }
}
