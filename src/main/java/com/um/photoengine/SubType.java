/*
 * Subtypes that qualify an OpType. JNIOpConfig and nativeSetMask pass each constant's stored
 * number, not its ordinal, to native code, so changing a number changes what the native side
 * receives. The groups use separate number ranges.
 */
package com.um.photoengine;

/** 
 * 类功能描述：表示图片效果子类型
 *
 */

public enum SubType {
    /**
     * Update subtypes use 0 to 3.
     */
    eSubTypeNone(0),
    eSubTypeUpdateData(1),
    eSubTypeUpdateLayerAdd(2), 
    eSubTypeUpdateLayerRemove(3), 

    /**
     * Preview subtypes use 11 to 13.
     */
    eSubTypePreviewNormal(11), 
    eSubTypePreviewScale(12),
    eSubTypePreviewFit(13),
	
    /**
     * Event subtypes use 21 to 25.
     */
    eSubTypeEventRelease(21),
    eSubTypeEventInit(22), 
    eSubTypeEventSurfaceCreated(23),
    eSubTypeEventSurfaceChanged(24),
    eSubTypeEventSurfaceDestroyed(25),

    /**
     * Warp subtypes use 50 to 55.
     */
    eSubTypeWarpRevert(50),
    eSubTypeWarpMove(51),
    eSubTypeWarpThin(52),
    eSubTypeWarpGrow(53),
    eSubTypeWarpSwirlL(54),
    eSubTypeWarpSwirlR(55),

    /**
     * Editor subtypes use 101 to 106.
     */
    eSubTypeEditorRotate(101),
    eSubTypeEditorScale(102),
    eSubTypeEditorMove(103), 
    eSubTypeEditorPostRSM(104),
    eSubTypeEditorSetRSM(105),
    eSubTypeEditorCut(106),

    /**
     * Basic effects use 201 to 213.
     */
    eSubTypeEffectAlpha(201),
    eSubTypeEffectLight(202),
    eSubTypeEffectContrast(203),
    eSubTypeEffectSaturation(204),
    eSubTypeEffectGray(205),
    eSubTypeEffectBlur(206),
    eSubTypeEffectMirror(207),
    eSubTypeEffectSharpen(208),
    eSubTypeEffectMosaic(209),
    eSubTypeEffectTiltShift(210),
    eSubTypeEffectOneColor(211),
    eSubTypeEffectSketch(212),
    eSubTypeEffectCopyAlpha(213),
	
    /**
     * Further effects run from 501 to 536 without gaps.
     */
    eSubTypeEffectHDR(501),
    eSubTypeEffectOldTime(502),
    eSubTypeEffectLightElegant(503),
    eSubTypeEffectSunny(504),
    eSubTypeEffectBuildingShade(505),
    eSubTypeEffectReverseImg(506),
    /**
     * UMPhotoJNI draws a time stamp on this subtype's mask images when its GL render bit 0x02 is
     * set.
     */
    eSubTypeEffectPhotoInTime(507),
    eSubTypeEffectMetering(508),
    eSubTypeEffectLomo(509),
    eSubTypeEffectSunshine(510),
    eSubTypeEffectSketchEx(511),
    eSubTypeEffectColorSketch(512),
    eSubTypeEffectColorSketchLayer(513),
    eSubTypeEffectCoarseCloth(514),
    eSubTypeEffectBeautify(515),
    eSubTypeEffectWatercolour(516),
    eSubTypeEffectChinesePainting(517),
    eSubTypeEffectGraySketch(518),
    eSubTypeEffectColorSketchEx(519),
    eSubTypeEffectCartoonSketch(520),
    eSubTypeEffectInkWashPainting(521),
    eSubTypeEffectInvert(522), 
    eSubTypeEffectInvertColor(523), 
    eSubTypeEffectInkColor(524), 
    eSubTypeEffectQuiet(525),
    eSubTypeEffectColorful(526),
    eSubTypeEffectPurple(527),
    eSubTypeEffectClaret(528),
    eSubTypeEffectBronze(529),
    eSubTypeEffectCreamYellow(530),
    eSubTypeEffectCreamBlue(531),
    eSubTypeEffectInbetweening(532),
    eSubTypeEffectDream(533),
    eSubTypeEffectWarmBrown(534),
    eSubTypeEffectMagicPurple(535),
    eSubTypeEffectBlues(536);

	private int value;
	
	private SubType(int value) {
	    this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
