/*
 * Holds one string key and value, each starting as an empty string.
 */
package com.open.share.tencent;

/**
 * 键值对对象
 */
public class KeyValuePair {

	public String key = "";
	public String value = "";

}
