package com.um.youpai.album.model;

import java.io.Serializable;

/**
 * A material (frame, sticker, puzzle layout, ...) as the materials database stores it.
 * resourceFlag 0 marks the app's built-in materials (files under file:///android_asset), 1 those
 * the server listed (downloaded into PathConfig's folders).
 */
public class ResourceItem implements Serializable {
    public int sourceId;
    public String sourceName;
    public String thumbPicUrl;
    public String resourceUrl;
    public long createTime;
    public int category;
    public int isNeedPay;
    public int isNeedLogin;
    public int resourceFlag;
}
