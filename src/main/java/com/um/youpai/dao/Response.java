/*
 * Result holder with status fields and a payload object; ret starts at 1 in each new instance.
 */
package com.um.youpai.dao;

public class Response {

	public int ret;

	public int errcode;

	public String errmsg;

	public Object backObj;

	public Response() {
		super();

		ret = 1;
	}

	@Override
	public String toString() {
		return "Response [ret=" + ret
				+ ", errcode=" + errcode
				+ ", errmsg=" + errmsg
				+ ", backObj=" + backObj
				+ "]";
	}
}
