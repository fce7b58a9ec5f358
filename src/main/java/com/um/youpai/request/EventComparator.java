/*
 * Orders AlbumInfo objects by the type field in descending order; for types 5 and 3, compare
 * returns -1, so 5 sorts first.
 */
package com.um.youpai.request;

import com.um.youpai.album.model.AlbumInfo;

import java.util.Comparator;

public class EventComparator implements Comparator {
	
	public int compareById(AlbumInfo a1,AlbumInfo a2){
		if(a1.type>a2.type){
			return -1;
		}else if(a1.type<a2.type){
			return 1;
		}else{
			return 0;
		}
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareById((AlbumInfo)obj1,(AlbumInfo)obj2);
	}

}
