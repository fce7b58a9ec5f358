/*
 * Interaction states for a CropShape; setMode redraws the view only on an actual change.
 */
package com.um.widget;

public enum CropMode {
	None, Move, Grow;

}
