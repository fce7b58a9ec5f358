/*
 * Attribute tables for custom views. Each int[] lists resource IDs for one group, and the matching
 * Group_name constants are positions in that array. They are also positions in the TypedArray that
 * obtainStyledAttributes returns for it. Example: with CircleFlowIndicator, index
 * CircleFlowIndicator_radius (2) reads the third attribute. The element order and the index
 * constants must change together, or lookups read the wrong attribute.
 */
package com.um.youpai;

public final class Styleables {

    /**
     * A single-element group; AbsPullView_mode is index 0.
     */
    public static final int[] AbsPullView = {
        0x7f01001b
    };
    public static final int AbsPullView_mode = 0;
    public static final int[] CameraPreference = {
        0x7f010000
    };
    public static final int CameraPreference_title = 0;
    /**
     * Seven IDs, matched by indices 0 to 6 below.
     */
    public static final int[] CircleFlowIndicator = {
        0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
        0x7f010019, 0x7f01001a
    };
    public static final int CircleFlowIndicator_activeColor = 0;
    public static final int CircleFlowIndicator_inactiveColor = 1;
    public static final int CircleFlowIndicator_radius = 2;
    public static final int CircleFlowIndicator_centered = 3;
    public static final int CircleFlowIndicator_fadeOut = 4;
    public static final int CircleFlowIndicator_inactiveType = 5;
    public static final int CircleFlowIndicator_activeType = 6;
    public static final int[] IconListPreference = {
        0x7f010005
    };
    public static final int IconListPreference_icons = 0;
    /**
     * Four IDs, in the order key, defaultValue, entryValues, entries.
     */
    public static final int[] PreferenceElement = {
        0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
    };
    public static final int PreferenceElement_key = 0;
    public static final int PreferenceElement_defaultValue = 1;
    public static final int PreferenceElement_entryValues = 2;
    public static final int PreferenceElement_entries = 3;
    /**
     * Eleven IDs, matched by indices 0 to 10 below.
     */
    public static final int[] TitleFlowIndicator = {
        0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
        0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
        0x7f010013
    };
    public static final int TitleFlowIndicator_titlePadding = 0;
    public static final int TitleFlowIndicator_clipPadding = 1;
    public static final int TitleFlowIndicator_selectedColor = 2;
    public static final int TitleFlowIndicator_selectedBold = 3;
    public static final int TitleFlowIndicator_selectedSize = 4;
    public static final int TitleFlowIndicator_textColor = 5;
    public static final int TitleFlowIndicator_textSize = 6;
    public static final int TitleFlowIndicator_footerLineHeight = 7;
    public static final int TitleFlowIndicator_footerColor = 8;
    public static final int TitleFlowIndicator_footerTriangleHeight = 9;
    public static final int TitleFlowIndicator_customTypeface = 10;
    /**
     * Three IDs, matched by indices 0 to 2 below.
     */
    public static final int[] ViewFlow = {
        0x7f010006, 0x7f010007, 0x7f010008
    };
    public static final int ViewFlow_sidebuffer = 0;
    public static final int ViewFlow_childEachScreen = 1;
    public static final int ViewFlow_equalSide = 2;
}
