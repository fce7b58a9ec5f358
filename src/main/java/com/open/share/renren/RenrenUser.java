/*
 * Immutable name and avatar URL (headurl) of one user from a users.getInfo reply.
 */
package com.open.share.renren;

public class RenrenUser {

    private final String name;
    private final String head;

    public RenrenUser(String name, String head) {
        this.name = name;
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }
}
