/*
 * CommonDialog calls these at the end of onCreate and once per button click.
 */
package com.um.widget;

import android.os.Bundle;
import android.view.View;

public interface CommonDialogListener {
	void onDialogCreated(Bundle savedInstanceState);

	void onButtonClick(View v);
}
