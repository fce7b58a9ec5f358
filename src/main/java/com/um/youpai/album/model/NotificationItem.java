package com.um.youpai.album.model;

import java.io.Serializable;

/**
 * One notification: who (userId, nickName, avatarUrl) did what (type, info) to which post
 * (dataId, referenceUrl) and when (time, as "MM月dd日 HH:mm"). readFlag is 1 once shown.
 */
public class NotificationItem implements Serializable {
    public int id;
    public int type;
    public String time;
    public String info;
    public String referenceUrl;
    public int dataId;
    public String avatarUrl;
    public String userId;
    public String nickName;
    public int readFlag;
}
