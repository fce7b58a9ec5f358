package com.um.widget;

public interface OnTouchingLetterChangedListener {

	void onTouchingLetterChanged(String letter);
}
