/*
 * Handle states; RotatableCropRect keeps one in dragMode, reset by setup.
 */
package com.um.widget;

public enum HandleMode {
	None, Center, LeftTop, LeftBottom, RightTop, RightBottom,
}
