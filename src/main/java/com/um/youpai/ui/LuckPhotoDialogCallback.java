/*
 * Drives the head image picker dialog on the account screen. Once the dialog is created, its three
 * choices are wired to this listener. Each choice starts another screen for a result, which the
 * account activity receives under request code 111, 112 or 7. The dialog is dismissed after each
 * click.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

/**
 * The head image comes from the camera (111), the time album (112) or the system gallery (7).
 */
class LuckPhotoDialogCallback implements CommonDialogListener, View.OnClickListener {
    final AccountMgrActivity activity;
    private final CommonDialog dialog;

    LuckPhotoDialogCallback(AccountMgrActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDialogCreated(Bundle savedInstanceState) {
        // This needs the dialog's views to exist, which is why it runs in onDialogCreated and not
        // in the constructor.
        dialog.findViewById(R.id.luck_takephoto).setOnClickListener(this);
        dialog.findViewById(R.id.luck_choicePic_fromMoKa).setOnClickListener(this);
        dialog.findViewById(R.id.luck_choicePic_fromSystem).setOnClickListener(this);
    }

    @Override
    public void onButtonClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.luck_takephoto:
            Intent camera = new Intent(activity.getApplicationContext(), TakePhotoActivity.class);
            // The camera screen gets activity.headFile as a file Uri for its output, and the
            // account screen's class name through the target extra.
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.headFile));
            camera.setAction("pushphoto_action");
            camera.putExtra(PushImageEditActivity.targetActivityExtra, AccountMgrActivity.class.getName());
            activity.startActivityForResult(camera, 111);
            break;
        case R.id.luck_choicePic_fromMoKa:
            Intent album = new Intent(activity.getApplicationContext(), TimeAlbumPickPhotoActivity.class);
            // Here the output is passed as the path string, while the camera screen gets a file
            // Uri.
            album.putExtra(MediaStore.EXTRA_OUTPUT, activity.headFilePath);
            album.putExtra(PushImageEditActivity.targetActivityExtra, AccountMgrActivity.class.getName());
            activity.startActivityForResult(album, 112);
            break;
        case R.id.luck_choicePic_fromSystem:
            // The system picker gets no output location; the chosen image comes back in the result
            // data of request 7.
            Intent gallery = new Intent(Intent.ACTION_PICK);
            gallery.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(gallery, "Select image"), 7);
            break;
        }
        dialog.dismiss();
    }
}
