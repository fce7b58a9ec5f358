/*
 * Callback that PreviewFrameLayout calls at the end of each onLayout.
 */
package com.um.youpai.mgr;

public interface SizeChangedListener {

    void onSizeChanged();

}
