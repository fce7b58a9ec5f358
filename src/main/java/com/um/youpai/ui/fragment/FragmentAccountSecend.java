/*
 * Profile-information step that only inflates its layout; it wires no listeners and sends no
 * requests.
 */
package com.um.youpai.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.um.youpai.R;

/**
 * 填写个人信息界面
 */
public class FragmentAccountSecend extends BaseFragment{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reg_setinfo, null);
		return v;
	}
}
