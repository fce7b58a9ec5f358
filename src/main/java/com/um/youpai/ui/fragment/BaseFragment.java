/*
 * Shared base for the account fragments. It keeps one loading dialog and one reused toast per
 * fragment. When the view is torn down, it hides the soft keyboard and dismisses the dialog before
 * the framework destroys the view.
 */
package com.um.youpai.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.um.widget.WaitingDialog;
import com.um.youpai.App;

/**
 * 自定义Fragment基类
 */
public class BaseFragment extends Fragment {

	private Dialog loadingDialog;
	private Toast  toast = null;
	
	protected void dismissDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so the next
		// showLoadingDialog() starts from a clean state.
		loadingDialog = null;
	}
	
	protected void showLoadingDialog(int msgid,int reqId){
		loadingDialog = new WaitingDialog(getActivity(), getString(msgid), reqId);
		loadingDialog.show();
	}
	
	protected void showToast(String msg,boolean islong){
		if(toast == null){
			// The toast is created on first use and then reused, so rapid messages replace the
			// text of one toast instead of queuing several.
			toast = Toast.makeText(getActivity(), msg, islong?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
		}else{
			// Below SDK level 14, the toast already shown is cancelled before its duration and
			// text are changed.
			if(App.sdkVersion < 14){
				toast.cancel();
			}
			toast.setDuration(islong?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
			toast.setText(msg);
		}
		toast.show();
	}
	
	@Override
	public void onDestroyView() {
		// The keyboard and the dialog are cleared before super.onDestroyView() runs.
		hideKeyboard();
		dismissDialog();
		super.onDestroyView();
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null){
			View cView = getActivity().getCurrentFocus();
			if(cView != null){
				imm.hideSoftInputFromWindow(cView.getWindowToken(), 0);
			}
		}
	}
}
