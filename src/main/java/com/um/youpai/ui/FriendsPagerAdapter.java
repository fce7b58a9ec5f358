/*
 * Serves RFriendsUI's prebuilt page views to a ViewPager, adding a page when the pager asks for it
 * and removing it when the pager discards it.
 */
package com.um.youpai.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class FriendsPagerAdapter extends PagerAdapter {
    final RFriendsUI ui;

    FriendsPagerAdapter(RFriendsUI a) {
        ui = a;
    }

    @Override
    public int getCount() {
        return ui.pageViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(ui.pageViews.get(position), 0);
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        return ui.pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(ui.pageViews.get(position));
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no pager state, and restoreState does nothing with what it
        // receives.
        return null;
    }
}
