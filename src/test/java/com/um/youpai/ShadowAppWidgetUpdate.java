package com.um.youpai;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Host glue: Robolectric's widget manager applies updates by widget id only; the app's widget (WidgetActivity)
 * updates by its provider name when photos change, which reaches every widget of that provider.
 */
@Implements(AppWidgetManager.class)
public class ShadowAppWidgetUpdate extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
