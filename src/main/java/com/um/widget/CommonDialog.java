/*
 * Alert dialog with a message, up to two buttons and an optional animated wait icon. All of these
 * are set through setters before the dialog is shown, because onCreate reads them once. Clicks on
 * either button go to onClick, which may cancel the dialog and then forwards the view to the
 * listener. A custom layout id skips all of this binding and leaves its views to the listener's
 * onDialogCreated.
 */
package com.um.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.youpai.R;

public class CommonDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Only this default layout is filled in by onCreate; any other id is inflated as is.
	 */
	private int layoutId = R.layout.common_dialog;
	private Context context = null;
	private CommonDialogListener listener = null;
	private String message = null;
	private String leftButtonText = null;
	private String rightButtonText = null;
	private int gravity = Gravity.LEFT;
	/**
	 * Bit 2 shows the left button and bit 4 the right. A value of 0 hides the whole button bar. A
	 * nonzero value with neither bit set shows no buttons but keeps the bar.
	 */
	private int buttonFlags = 0;
	private boolean waiting = false;

	private boolean cancelOnClick = true;

	public void setLeftButtonText(String leftButtonText) {
		this.leftButtonText = leftButtonText;
	}

	public void setCancelOnClick(boolean cancelOnClick) {
		this.cancelOnClick = cancelOnClick;
	}

	public void setRightButtonText(String rightButtonText) {
		this.rightButtonText = rightButtonText;
	}

	public CommonDialog(Context context, boolean transparent) {
		super(context, transparent ? R.style.common_dialog_transparent
				: R.style.common_dialog_no_transparent);
		this.context = context;
	}

	public CommonDialog(Context context, int layoutId, boolean transparent) {
		this(context, transparent);
		this.layoutId = layoutId;
	}

	public void setButtonFlags(int buttonFlags) {
		this.buttonFlags = buttonFlags;
	}

	public void setListener(CommonDialogListener listener) {
		this.listener = listener;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	@Override
	public void onClick(View v) {
		// Cancel runs first, so the listener is called with the dialog already cancelled. With
		// cancelOnClick false, the dialog stays open until it is closed elsewhere.
		if (this.cancelOnClick)
			this.cancel();

		if (listener != null)
			listener.onButtonClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(layoutId);
		if (R.layout.common_dialog == this.layoutId) {
			TextView textTV = (TextView) this.findViewById(R.id.common_dialog_text);
			textTV.setText(message);
			textTV.setGravity(gravity);
			Button leftButton = (Button) this
					.findViewById(R.id.common_dialog_button_left);
			// bit 2: left button
			if ((this.buttonFlags & 2) > 0) {
				leftButton.setText(leftButtonText);
				leftButton.setOnClickListener(this);
				leftButton.setVisibility(View.VISIBLE);
			}

			Button rightButton = (Button) this
					.findViewById(R.id.common_dialog_button_right);
			// bit 4: right button
			if ((this.buttonFlags & 4) > 0) {

				rightButton.setOnClickListener(this);
				rightButton.setText(rightButtonText);
				rightButton.setVisibility(View.VISIBLE);
			}

			if (buttonFlags == 0) {
				// no buttons requested, hide the button bar
				LinearLayout layout = (LinearLayout) this
						.findViewById(R.id.common_dialog_button_layout);
				layout.setVisibility(View.GONE);
			}

			ImageView icon = (ImageView) this
					.findViewById(R.id.common_dialog_icon);
			if (waiting) {
				icon.setBackgroundResource(R.drawable.dlg_waitting);
				AnimationDrawable ad = (AnimationDrawable) icon.getBackground();
				// Started through post rather than directly, so the animation begins after
				// onCreate returns and the icon is attached.
				icon.post(new CommonDialogAnimationStarter(this, ad));
			} else {
				icon.setVisibility(View.GONE);
			}
		}

		if (null != listener)
			listener.onDialogCreated(savedInstanceState);
	}
}
