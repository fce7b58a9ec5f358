/*
 * Pairs a colour value with a start and end position for a TimeLineTextView; toString prints
 * start, end and colour for debugging.
 */
package com.um.widget;

class AnalysisColor {

	final TimeLineTextView view;
	int start;
	int end;
	int color;

	public AnalysisColor(TimeLineTextView view, int start, int end, int color) {
		super();
		this.view = view;
		this.start = start;
		this.end = end;
		this.color = color;
	}

	@Override
	public String toString() {
		return "analysisColor [start=" + start + ", end=" + end + ", color="
				+ color + "]";
	}

}
