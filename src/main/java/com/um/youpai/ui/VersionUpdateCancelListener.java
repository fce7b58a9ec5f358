/*
 * Cancel-button handler for the update progress dialog: it stops the update task, resets and
 * dismisses the dialog, and then clears MainActivity's progressDialog, progressBar and
 * progressText references, the same teardown VersionUpdateKeyListener performs for the back key.
 */
package com.um.youpai.ui;

import android.view.View;

class VersionUpdateCancelListener implements View.OnClickListener{

	final VersionUpdateDialogInitializer initializer;

	VersionUpdateCancelListener(VersionUpdateDialogInitializer initializer) {
        this.initializer = initializer;
    }

	@Override
	public void onClick(View v) {
		initializer.activity.updateTask.cancel();
		initializer.activity.progressBar.setProgress(0);
		initializer.activity.progressDialog.dismiss();
		// The references are cleared only after they have been used above; clearing them earlier
		// would make those calls hit null.
		initializer.activity.progressDialog = null;
		initializer.activity.progressBar = null;
		initializer.activity.progressText = null;
					
	}
		
}
