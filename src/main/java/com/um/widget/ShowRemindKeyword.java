/*
 * A TextView that always reports itself focused, so focus-driven TextView behaviour, such as
 * marquee scrolling of ellipsized single-line text, runs without the view holding real focus.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShowRemindKeyword extends TextView{   
    public ShowRemindKeyword(Context context) {   
        super(context);   
    }   
    public ShowRemindKeyword(Context context, AttributeSet attrs) {   
        super(context, attrs);   
    }   
    public ShowRemindKeyword(Context context, AttributeSet attrs, int defStyle) {   
        super(context, attrs, defStyle);   
    }   
    @Override 
    public boolean isFocused() {   
        return true;   
    }   
}
