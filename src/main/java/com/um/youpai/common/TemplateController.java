package com.um.youpai.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.um.widget.PuzzleView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderLoader;
import com.um.youpai.util.BitmapUtil;

import java.util.ArrayList;

/**
 * The template collage: the chosen photos in a PuzzleView (inside a ScrollView, the host's first
 * child) laid out by the current template, with the current frame drawn round it. The last
 * template is the stitched strip, the photos one under another.
 */
public class TemplateController {

	private static final int MARGIN = 6;

	private final Context context;
	private final ArrayList<String> paths;
	private final ViewGroup host;
	private final int[] templateImageIds;
	private final ArrayList<BorderLoader> frames;
	private Bitmap[] bitmaps;
	private PuzzleView view;
	private int index = 0;
	private int frame = 0;

	public TemplateController(Context context, ArrayList<String> paths, ViewGroup host, int[] templateImageIds,
			ArrayList<BorderLoader> frames) {
		this.context = context;
		this.paths = paths;
		this.host = host;
		this.templateImageIds = templateImageIds;
		this.frames = frames;
	}

	/** Decodes the photos at display size (a failed one shows the load-fail picture) and shows them. */
	public void load() {
		bitmaps = new Bitmap[paths.size()];
		for (int i = 0; i < bitmaps.length; i++) {
			try {
				bitmaps[i] = BitmapUtil.loadBitmap(context, paths.get(i), App.displayWidth, App.displayHeight, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmaps[i] == null)
				bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), R.drawable.photoload_fail);
		}
		show();
	}

	private boolean isStitched() {
		return index == templateImageIds.length - 1;
	}

	private void show() {
		view = isStitched() ? new PuzzleView(MARGIN, context, bitmaps, host.getWidth())
				: new PuzzleView(MARGIN, context, bitmaps, host.getWidth(), host.getHeight());
		view.setDrawIndex(index);
		if (!frames.isEmpty())
			view.setFrameIndex(frames.get(frame));
		ScrollView scroll = new ScrollView(context);
		scroll.addView(view);
		host.removeAllViews();
		host.addView(scroll);
	}

	public Bitmap[] getBitmaps() {
		return bitmaps;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		boolean rebuild = isStitched() || index == templateImageIds.length - 1;
		this.index = index;
		if (rebuild)
			show();
		else
			view.setDrawIndex(index);
	}

	public void setFrame(int frame) {
		this.frame = frame;
		view.setFrameIndex(frames.get(frame));
	}

	/**
	 * True while a grid template is shown: the screen renders those itself, and only the stitched
	 * strip is left to the puzzle save service.
	 */
	public boolean isBusy() {
		return !isStitched();
	}

	public void release() {
		host.removeAllViews();
		if (bitmaps != null) {
			for (Bitmap b : bitmaps)
				BitmapUtil.recycle(b);
			bitmaps = null;
		}
	}
}
