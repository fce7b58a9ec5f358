/*
 * Growable list of primitive ints that starts with room for eight and doubles when full; e.g. the
 * ninth add grows it to sixteen.
 */
package com.um.youpai.common;

public class IntList {

	private int[] values;
	private int count;

	public IntList() {
		values = new int[8];
		count = 0;
	}

	public int size() {
		return count;
	}

	public void add(int value) {
		if (values.length == count) {
			int[] temp = new int[count + count];
			System.arraycopy(values, 0, temp, 0, count);
			values = temp;
		}
		values[count++] = value;
	}

	public int[] toArray(int[] ints) {
		// A caller's array that is large enough is reused, and its entries past count keep their
		// old values.
		if (ints == null || ints.length < count) {
			ints = new int[count];
		}
		System.arraycopy(values, 0, ints, 0, count);
		return ints;
	}
}
