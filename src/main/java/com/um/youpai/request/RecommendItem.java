/*
 * Holds the data for one recommendation: its title, summary, image URL, link URL and id.
 */
package com.um.youpai.request;

public class RecommendItem {
	public String title;
	public String summary;
	public String imageUrl;
	public String linkUrl;
	public int id;

}
