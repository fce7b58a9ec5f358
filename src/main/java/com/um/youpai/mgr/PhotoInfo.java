/*
 * Holds one photo's paths, size, title, storage location type, order and parent id. A new entry
 * starts selected and not hidden, and the field default of -1 marks an unset order or parent.
 */
package com.um.youpai.mgr;

import com.um.youpai.dao.PhotoType;

public class PhotoInfo
{
	public String thumbPath;
	public String path;
	public int size;
	public boolean selected;
	public int order = -1;
	public boolean hidden;
	public String title;
	public PhotoType locationType = PhotoType.TypeLocation;
	public int parentId = -1;
	
	public PhotoInfo(int parentId, int order, int size, String thumbPath, String path, String name, PhotoType locationType)
	{
		this.title = name;
		this.locationType = locationType;
		this.path = path;
		this.thumbPath = thumbPath;
		this.size = size;
		this.selected = true;
		this.hidden = false;
		this.parentId = parentId;
		this.order = order;
	}
}
