/*
 * Screen name and large avatar URL read by UserShowRequest.
 */
package com.open.share.sina;

public class SinaUser {

    public String name;
    public String head;
}
