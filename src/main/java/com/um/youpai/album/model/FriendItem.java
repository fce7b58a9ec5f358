package com.um.youpai.album.model;

import java.io.Serializable;

/**
 * A user in an idol, fan or platform-friend list. fid is the server's position of the entry in
 * its list, newest highest, and serves as the paging cursor. comefrom is the platform the friend
 * was found on and openNickName the name there.
 */
public class FriendItem implements Serializable {

    /** relation: no link either way. */
    public static final int RELATION_NONE = 0;
    /** relation: the signed-in user follows this user. */
    public static final int RELATION_FOLLOWING = 1;
    /** relation: this user follows the signed-in user. */
    public static final int RELATION_FOLLOWER = 2;
    /** relation: both follow each other. */
    public static final int RELATION_MUTUAL = 3;

    public int fid;
    public String umId;
    public String nickname;
    public String avatarUrl;
    public int relation;
    public int comefrom;
    public String openNickName;
}
