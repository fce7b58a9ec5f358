/*
 * Turns filter icons and filter kind numbers into photo-engine commands. A session comes from
 * setSourceBitmap, which opens it on a bitmap, or from setSession. applyFilter posts one effect
 * for a kind, commitFilter or cancelFilter posts the closing command, getResult reads the
 * session's bitmap, and release ends the session. Icons listed in skipIds can be hidden, so
 * getFilterResId maps visible positions to icon ids. Usage is reported only after the first
 * setSourceBitmap call has cleared the initial flag.
 */
package com.um.youpai.mgr;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import com.um.photoengine.EffectOp;
import com.um.photoengine.EngineManager;
import com.um.photoengine.EngineSession;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.InputStream;

public class FilterController {

	/**
	 * These are the kind numbers that applyFilter switches on; they also index
	 * UsageReporter.filterNames when usage is reported.
	 */
	private final int kindNone = 0;
	private final int kindLomo = 1;
	private final int kindSunny = 2;
	private final int kindOldTime = 3;
	private final int kindHdr = 4;
	private final int kindOneColor = 5;
	private final int kindTiltShift = 6;
	private final int kindBuildingShade = 7;
	private final int kindMetering = 8;
	private final int kindLightElegant = 9;
	private final int kindGray = 10;
	private final int kindInTime = 11;
	private final int kindColorSketch = 12;
	private final int kindCoarseCloth = 13;
	private final int kindGraySketch = 14;  //灰度素描
	private final int kindColorSketchEx = 15;  //彩色素描
	private final int kindCartoonSketch = 16;	//卡通素描
	public final int kindChinesePainting = 17;
	private final int kindColorful = 18;
	private final int kindQuiet = 19;
	private final int kindInvert = 20;
	private final int kindInvertColor = 21;
	private final int kindInkColor = 22;
	private final int kindPurple = 23;
	private final int kindClaret = 24;
	private final int kindBronze = 25;

	/**
	 * Holds one icon per array position, and selectFilterById uses that position directly as the
	 * kind number, so the order must match the kind constants.
	 */
	public static final int[] filterIcons = { 
			R.drawable.img_edit_filter_1, R.drawable.img_edit_filter_2,	R.drawable.img_edit_filter_3,
			R.drawable.img_edit_filter_4, R.drawable.img_edit_filter_5,	R.drawable.img_edit_filter_6,
			R.drawable.img_edit_filter_7, R.drawable.img_edit_filter_8,	R.drawable.img_edit_filter_9,
			R.drawable.img_edit_filter_10, R.drawable.img_edit_filter_11,R.drawable.img_edit_filter_12,
			R.drawable.img_edit_filter_13, R.drawable.img_edit_filter_14,R.drawable.img_edit_filter_15,
			R.drawable.img_edit_filter_16, R.drawable.img_edit_filter_17,R.drawable.img_edit_filter_18,
			R.drawable.img_edit_filter_19, R.drawable.img_edit_filter_20,R.drawable.img_edit_filter_21,
			R.drawable.img_edit_filter_22, R.drawable.img_edit_filter_23,R.drawable.img_edit_filter_24,
			R.drawable.img_edit_filter_25, R.drawable.img_edit_filter_26 
	};
	/**
	 * The one live session; applyFilter, commitFilter, cancelFilter and getResult all act on it.
	 */
	private EngineSession effectSession;
	private int defaultFilter = kindColorSketch;
	/**
	 * A kind number outside the icon range, which applyFilter turns into a blur over the preview's
	 * display rect.
	 */
	public static final int OriginalIndex = 100;
	/**
	 * True until the first setSourceBitmap. While it is true, ending a session first clears that
	 * session's convert buffer and applyFilter skips usage reporting.
	 */
	private boolean initial = true;
	/**
	 * Set from the constructor argument; false turns off all skipping in getFilterResId.
	 */
	private boolean skipUnsupported = true;
	/**
	 * Must be set before applyFilter(OriginalIndex), which reads its display rect.
	 */
	private PreviewFrameLayout previewLayout = null;
	/**
	 * Counts the icons skipped before the position last looked up. getFilterResId recounts it on
	 * every call.
	 */
	private int filterOffset = 0;

	public int getCurrentFilter() {
		return this.defaultFilter;
	}

	/**
	 * Maps a visible position to an icon id by counting the skipped icons up to that position.
	 * With filter_18 skipped at array slot 17, index 16 gives filter_17, index 17 gives filter_19,
	 * and index 25 runs past the array and returns 0. A negative index also returns 0.
	 */
	public int getFilterResId(int index) {
		int result = 0;
		filterOffset = 0;
		// The bound grows with filterOffset, so each skipped icon extends the scan by one slot.
		for (int i = 0; skipUnsupported && i < filterIcons.length && i <= index + filterOffset; i++) {
			if (!isSelectable(filterIcons[i])) {
				filterOffset++;
			}
		}
		if (index >= 0 && filterOffset + index < filterIcons.length) {
			if (!skipUnsupported || isSelectable(filterIcons[filterOffset + index])) {
				result = filterIcons[filterOffset + index];
			}
			else {
				// skipped icons shift all following indices by one
				filterOffset++;
				result = getFilterResId(index);
			}
		}
		return result;
	}

	/**
	 * Scans skipIds in order; any id not listed counts as selectable.
	 */
	private boolean isSelectable(int id) {
		for (int i = 0; i < skipIds.length; i++) {
			if (id == skipIds[i]) {
				return false;
			}
		}
		return true;
	}

	private final int[] skipIds = new int[] { R.drawable.img_edit_filter_18, };

	public FilterController(boolean enableColorFilter) {
		this.skipUnsupported = enableColorFilter;
	}

	/**
	 * Fetched lazily from EngineManager.getInstance and cleared by release.
	 */
	private EngineManager photoEngine;

	/**
	 * Ends any earlier session before it starts a new one on the given bitmap and handler.
	 */
	public void setSourceBitmap(Handler handler, Bitmap sourceBitmap) {
		if (photoEngine == null) {
			photoEngine = EngineManager.getInstance();
		}
		if (effectSession != null) {
			// While initial is still true, only a session given through setSession can be present,
			// and its convert buffer is cleared before the session ends.
			if (initial) {
				effectSession.setConvertBuffer(null);
			}
			photoEngine.endSession(effectSession);
		}
		initial = false;
		effectSession = photoEngine.startBitmapSession(handler, sourceBitmap);
	}

	/**
	 * Replaces the reference without ending the previous session and leaves initial unchanged.
	 */
	public void setSession(EngineSession session) {
		effectSession = session;
	}

	public void setPreviewLayout(PreviewFrameLayout layout) {
		this.previewLayout = layout;
	}

	/**
	 * Counts every icon, including the skipped ones; getSelectableCount subtracts skipIds.
	 */
	public int getCount() {
		return filterIcons.length;
	}

	/**
	 * Select a filter by id, the effect session will apply filter immediately
	 * 
	 * @param id drawable id of the filter icon
	 */
	public void selectFilterById(int id) {
		// Falls back to position 0, which is kindNone, when the id is not in filterIcons.
		int index = 0;
		for (int i = 0; i < filterIcons.length; i++) {
			if (id == filterIcons[i]) {
				index = i;
				break;
			}
		}
		applyFilter(index);
	}

	public int getSelectableCount() {
		// Assumes each skipIds entry appears once in filterIcons; with the single entry here the
		// result is 25.
		return filterIcons.length - skipIds.length;
	}

	/**
	 * filterKind is a kind constant. setMode(1) runs before every submit, and a kind with no case
	 * submits nothing.
	 */
	public void applyFilter(int filterKind) {
		// effectSession must be non-null here, so setSourceBitmap or setSession has to run first.
		effectSession.setMode(1);
		switch (filterKind) {
		case kindNone: {
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeNone, 0, null, 0, 0);
			effectSession.postCommand(op);
		}
			break;

		case kindSunny: {
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectSunny, 0, null, 0, 0);
			effectSession.postCommand(op);
		}
			break;
		case kindLomo: {
			// Mask streams are opened from raw resources and passed into the EffectOp; this method
			// keeps no reference to them.
			InputStream dark = App.getInstance().getResources().openRawResource(R.drawable.mask_lomo_darkcorner);
			InputStream coat = App.getInstance().getResources().openRawResource(R.drawable.mask_lomo_highlight);
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectLomo, dark, coat);
			effectSession.postCommand(op);
		}
			break;
		case kindOldTime: {
			InputStream mask = App.getInstance().getResources().openRawResource(R.drawable.mask_oldtimeex);
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectOldTime, mask);
			effectSession.postCommand(op);
		}
			break;
		case kindLightElegant: {
			InputStream mask = App.getInstance().getResources().openRawResource(R.drawable.mask_freshex);
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectLightElegant, mask);
			effectSession.postCommand(op);
		}
			break;
		case kindInTime: {
			InputStream mask = App.getInstance().getResources().openRawResource(R.drawable.mask_intime);
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectPhotoInTime, mask);
			effectSession.postCommand(op);
		}
			break;
		case kindMetering: {
			InputStream mask = App.getInstance().getResources().openRawResource(R.drawable.mask_meteringex);
			InputStream overlay = App.getInstance().getResources().openRawResource(R.drawable.mask_meteringex1);
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectMetering, mask, overlay);
			effectSession.postCommand(op);
		}
			break;
		case kindCoarseCloth: {
			InputStream mask = App.getInstance().getResources().openRawResource(R.drawable.mask_coarseclothex);
			InputStream overlay = App.getInstance().getResources().openRawResource(R.drawable.mask_coarseclothex1);
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectCoarseCloth, mask, overlay);
			effectSession.postCommand(op);
		}
			break;
		case kindColorSketch: {
			InputStream dark = App.getInstance().getResources().openRawResource(R.drawable.mask_sketch);
			InputStream mask = App.getInstance().getResources().openRawResource(R.drawable.mask_1983);
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectColorSketch, dark, mask);
			effectSession.postCommand(op);
		}
			break;
		case kindOneColor:
			// Apart from the blur case, this is the only six-argument op whose last two floats are
			// non-zero: 0.33333334f and 0.20f.
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectOneColor, 0, null, 0.33333334f, 0.20f);
			effectSession.postCommand(op);
			break;
		case kindCartoonSketch:
			// Reuses the op variable declared in the kindOneColor case, which stays in scope for
			// the rest of the switch.
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectCartoonSketch, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindColorSketchEx:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectColorSketchEx, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindTiltShift:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectTiltShift, 0, null, 0, 0);
			effectSession.postCommand(op);

			break;
		case kindBuildingShade:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectBuildingShade, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindHdr:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectHDR, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindGraySketch:
			// Uses the two-argument EffectOp constructor, with no mask or parameters.
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectGraySketch);
			effectSession.postCommand(op);
			break;
		case kindGray:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectGray, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindChinesePainting:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectChinesePainting, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindBronze:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectBronze, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindClaret:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectClaret, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindPurple:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectPurple, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindInkColor:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectInkColor, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindInvertColor:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectInvertColor, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindInvert:
			op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectInvert, 0, null, 0, 0);
			effectSession.postCommand(op);
			break;
		case kindQuiet: {
			InputStream mask = App.getInstance().getResources().openRawResource(R.drawable.mask_quiet);
			EffectOp op2 = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectQuiet, mask);
			effectSession.postCommand(op2);
		}
			break;
		case kindColorful: {
			InputStream mask = App.getInstance().getResources().openRawResource(R.drawable.mask_colorful);
			EffectOp op2 = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectColorful, mask);
			effectSession.postCommand(op2);
		}
			break;
		case OriginalIndex:
			// If the display rect is null, no command is posted, but usage reporting below still
			// runs once initial is false. Example: a 400x300 rect at the origin gives left 200 and
			// top 150 in a Rect whose right and bottom are 0, with 200 and 112.5 as the two
			// floats.
			final RectF rect = previewLayout.getDisplayRect();
			if (rect != null) {
				op = new EffectOp(com.um.photoengine.OpType.eTypeEffect, com.um.photoengine.SubType.eSubTypeEffectBlur, 0,
						new Rect((int) rect.centerX(), (int) rect.centerY(), 0, 0), rect.width() / 2.0f, rect.height() / 2.0f * 0.75f);
				effectSession.postCommand(op);
			}
			break;
		default:
			break;
		}

		if (!initial) {
			// filterKind indexes filterNames directly, so every kind reported here needs an entry
			// at its own number.
			UsageReporter.countUsageByResource(App.getInstance(), ReportType.ReportType_Filter_UseCnt, UsageReporter.filterNames[filterKind], null);
		}
	}

	/**
	 * Posts a commit to the current session; with no session it does nothing.
	 */
	public void commitFilter() {
		if (effectSession != null) {
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeCommit);
			effectSession.postCommand(op);
		}
	}

	/**
	 * Posts a cancel to the current session; with no session it does nothing.
	 */
	public void cancelFilter() {
		if (effectSession != null) {
			EffectOp op = new EffectOp(com.um.photoengine.OpType.eTypeCancel);
			effectSession.postCommand(op);
		}
	}

	public Bitmap getResult() {
		Bitmap result = null;
		if (effectSession != null) {
			// Builds a new frame source from the session on each call; returns null when there is
			// no session.
			result = effectSession.createFrameSource().getBitmap();
		}
		return result;
	}

	/**
	 * Ends the session the same way setSourceBitmap does, then drops both references, so a later
	 * setSourceBitmap fetches the engine again. initial is not reset.
	 */
	public void release() {
		if (effectSession != null) {
			if (initial) {
				effectSession.setConvertBuffer(null);
			}
			if (photoEngine == null) {
				photoEngine = EngineManager.getInstance();
			}
			photoEngine.endSession(effectSession);
			effectSession = null;
		}
		photoEngine = null;
	}
}
