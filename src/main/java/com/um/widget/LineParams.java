/*
 * Index pair tied to a BaseTextView. Both indices are public and mutable, and toString prints only
 * them.
 */
package com.um.widget;

public class LineParams {

	public LineParams(final BaseTextView view, final int startIndex,
			final int endIndex) {
		super();
		this.view = view;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	final BaseTextView view;
	public int startIndex;
	public int endIndex;

	@Override
	public String toString() {
		return "LineParams [startIndex=" + startIndex + ", endIndex="
				+ endIndex + "]";
	}

}
