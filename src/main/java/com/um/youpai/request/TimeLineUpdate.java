package com.um.youpai.request;

/**
 * The current state of one post, as a time line sync reports it.
 */
public class TimeLineUpdate {

	public int id;
	public String text;
	public String sns;
	public int commentsCount;
	public int praiseCount;
	public int praiseStatus;
	public int status;
	public String audit;
}
