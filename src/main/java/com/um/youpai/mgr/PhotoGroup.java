/*
 * Groups photos for one year, month and day under a weekday label from DateUtils2. addItem inserts
 * at the front, so items holds photos in reverse order of adding.
 */
package com.um.youpai.mgr;

import android.content.Context;

import com.um.youpai.dao.PhotoType;
import com.um.youpai.util.DateUtils2;

import java.util.ArrayList;

public class PhotoGroup {
	public ArrayList items;
	public int year = 0;
	public int month = 0;
	public int day = 0;
	public String label;
	public String tag;
	
	public PhotoGroup(Context context, int year, int month, int day, String tag) {
		this.year = year;
		this.month = month;
		items = new ArrayList();
		this.day = day;
		this.tag = tag;
		label = DateUtils2.getWeekdayName(context, year, month, day);
	}
	
	public void addItem(int parentId, int order, int size, String thumbPath, String path, String name, PhotoType locationType)
	{
		items.add(0, new PhotoInfo(parentId, order, size, thumbPath, path, name, locationType));
	}
}
