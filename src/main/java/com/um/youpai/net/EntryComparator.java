/*
 * Orders TlvField records by ascending tag, so that TlvReader can sort its field list and then
 * binary-search it.
 */
package com.um.youpai.net;

import java.util.Comparator;

class EntryComparator implements Comparator {

	final TlvReader reader;

	EntryComparator(TlvReader tlvReader) {
		reader = tlvReader;
	}

	public int compareTags(TlvField obj, TlvField obj1) {
		int i = 0;

		try {
			i = obj.tag - obj1.tag;
		} catch (Exception e) {
			i = ((obj == null) ? -1 : 1);
		}

		return i;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareTags((TlvField) obj, (TlvField) obj1);
	}

}
