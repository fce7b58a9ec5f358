package com.um.youpai.request;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a time line sync changed: deleted posts, posts whose picture or text failed the audit, and
 * the message to show about the failures.
 */
public class SyncResult implements Serializable {

	public ArrayList<Integer> deleteIds = new ArrayList<Integer>();
	public ArrayList<Integer> picFailIds = new ArrayList<Integer>();
	public ArrayList<Integer> textFailIds = new ArrayList<Integer>();
	public String failMessage;
}
