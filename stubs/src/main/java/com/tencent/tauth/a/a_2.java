// Stand-in for the QQ Connect SDK's user bean (com.tencent.tauth.a.a_2): a() nickname, b() avatar.
package com.tencent.tauth.a;

public class a_2 {

    private String nickname;
    private String avatar;

    /**
     * The two smaller avatar sizes are not kept: only the nickname and the avatar are read.
     */
    public a_2(String nickname, String avatar, String smallAvatar, String largeAvatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String a() {
        return nickname;
    }

    public String b() {
        return avatar;
    }

    public void a(String nickname) {
        this.nickname = nickname;
    }

    public void b(String avatar) {
        this.avatar = avatar;
    }
}
