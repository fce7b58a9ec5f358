/*
 * Keeps the idols and fans tab buttons in step with the ViewPager. Page 0 sets userType 1 and any
 * other page sets 2. Each button gets its pressed background only while its own type is current.
 */
package com.um.youpai.ui;

import android.support.v4.view.ViewPager;

import com.um.youpai.R;

class FriendsPageChangeListener implements ViewPager.OnPageChangeListener {
	final RFriendsOtherUI ui;
	
	FriendsPageChangeListener(RFriendsOtherUI friendsUi) {
		this.ui = friendsUi;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only two types exist here: page 1 gives 2, and so would any higher page.
		this.ui.userType = (position == 0 ? 1 : 2);
		this.ui.idolsButton.setBackgroundResource(this.ui.userType == 1
				? R.drawable.img_square_friendbg_pressed
				: R.drawable.img_square_friendbg);
		this.ui.fansButton.setBackgroundResource(this.ui.userType != 2
				? R.drawable.img_square_friendbg
				: R.drawable.img_square_friendbg_pressed);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
