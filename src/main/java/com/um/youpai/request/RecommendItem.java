package com.um.youpai.request;

public class RecommendItem {
	public String title;
	public String imageUrl;
	public String summary;
	public String linkUrl;
	public int id;

}
