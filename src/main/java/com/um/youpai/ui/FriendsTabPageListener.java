/*
 * Keeps RFriendsUI's selected-tab value and the background of the two tab buttons in step with the
 * page the ViewPager shows.
 */
package com.um.youpai.ui;

import android.support.v4.view.ViewPager;

import com.um.youpai.R;

class FriendsTabPageListener implements ViewPager.OnPageChangeListener {
    final RFriendsUI ui;

    FriendsTabPageListener(RFriendsUI a) {
        ui = a;
    }

    @Override
    public void onPageSelected(int position) {
        // 1 marks the idols tab as selected, 2 the fans tab
        ui.userType = (position == 0 ? 1 : 2);
        // Each button starts from the normal background and switches to pressed only if its tab is
        // the selected one. For example, position 1 gives userType 2, a pressed fans button and a
        // normal idols button.
        int idolsBackground = R.drawable.img_square_friendbg;
        if ((ui.userType == 1)) {
            idolsBackground = R.drawable.img_square_friendbg_pressed;
        }
        ui.idolsButton.setBackgroundResource(idolsBackground);
        int fansBackground = R.drawable.img_square_friendbg;
        if (ui.userType == 2) {
            fansBackground = R.drawable.img_square_friendbg_pressed;
        }
        ui.fansButton.setBackgroundResource(fansBackground);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
