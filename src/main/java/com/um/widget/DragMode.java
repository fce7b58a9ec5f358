/*
 * Drag states; RotatableCropOverlay keeps one in dragMode, reset by setup.
 */
package com.um.widget;

public enum DragMode {
	None, Center, LeftTop, LeftBottom, RightTop, RightBottom,
}
