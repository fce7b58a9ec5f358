package com.open.share;

import android.content.Context;

/**
 * The application context the share classes work with; set once at start.
 */
public final class AppContext {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
