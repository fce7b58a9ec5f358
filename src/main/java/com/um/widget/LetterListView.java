/*
 * Draws its current letters top to bottom in equal cells, highlighting the chosen one, and maps a
 * touch's height back to a cell index. initData replaces the letters with the distinct sort keys
 * of NameIndexEntry items, and setChoose highlights a letter by exact match. A touch that lands on
 * a letter other than the current choice marks that letter and reports it.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.um.youpai.album.model.NameIndexEntry;

import java.util.ArrayList;

/**
 * A vertical strip of index letters, "#" and A to Z until initData gives the sort keys of a list.
 * Touching or sliding over a letter tells the listener; setChoose marks one.
 */
public class LetterListView extends View {

	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context) {
		super(context);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows each distinct sort key of the entries once, in list order.
	 */
	public void initData(ArrayList entries) {
		ArrayList keys = new ArrayList();
		for (Object entry : entries) {
			// Every entry must be a NameIndexEntry. Null keys are skipped, and duplicates are
			// found with equals.
			String key = ((NameIndexEntry) entry).sortKey;
			if (key != null && !keys.contains(key))
				keys.add(key);
		}
		// An empty list, or one whose keys are all null, leaves no letters; the view then draws
		// nothing and ignores touches.
		letters = (String[]) keys.toArray(new String[keys.size()]);
		choose = -1;
		invalidate();
	}

	public void setChoose(String letter) {
		choose = -1;
		for (int i = 0; i < letters.length; i++) {
			// With no match, choose stays at -1.
			if (letters[i].equals(letter))
				choose = i;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0)
			return;
		float cell = (float) getHeight() / letters.length;
		// Each letter gets an equal share of the height: 27 letters in 540 px give 20 px cells and
		// a text size of min(16, 0.8 * width).
		paint.setTextSize(Math.min(cell * 0.8F, getWidth() * 0.8F));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.rgb(166, 176, 119) : Color.GRAY);
			// The baseline sits at 80% of the cell, so each letter stays within its own cell.
			canvas.drawText(letters[i], getWidth() / 2.0F, cell * i + cell * 0.8F, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0)
			return true;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Uses the same division as drawing: y = 250 in 540 px with 27 letters gives 12, which
			// is "L" in the default set. Truncation toward zero maps a slightly negative y to 0,
			// and touches further out are ignored.
			int index = (int) (event.getY() / getHeight() * letters.length);
			// Comparing with choose means that holding on one letter reports it once, not on every
			// move.
			if (index >= 0 && index < letters.length && index != choose) {
				choose = index;
				invalidate();
				if (listener != null)
					listener.onTouchingLetterChanged(letters[index]);
			}
		}
		// Always consumes the event, so the rest of the slide keeps arriving.
		return true;
	}
}
