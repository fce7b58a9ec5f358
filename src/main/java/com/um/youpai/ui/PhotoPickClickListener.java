/*
 * Handles the three buttons of the head portrait source dialog. Each starts a picker with
 * startActivityForResult under its own request code (111, 112 or 7), so the screen can tell the
 * sources apart when the result returns. The dialog is then dismissed.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.um.widget.CommonDialog;
import com.um.youpai.R;

class PhotoPickClickListener implements android.view.View.OnClickListener {
    final PhotoPickDialogListener owner;
    private final CommonDialog dialog;

    PhotoPickClickListener(PhotoPickDialogListener owner, CommonDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.luck_takephoto: {
            Intent takePictureIntent = new Intent(owner.ui.getApplicationContext(), TakePhotoActivity.class);
            // The camera screen gets the output location as a Uri built from imageFile. The target
            // extra names AccountMgrUI.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(owner.ui.imageFile));
            takePictureIntent.setAction("pushphoto_action");
            takePictureIntent.putExtra(PushImageEditActivity.targetActivityExtra, AccountMgrUI.class.getName());
            owner.ui.startActivityForResult(takePictureIntent, 111);
            break;
        }
        case R.id.luck_choicePic_fromMoKa: {
            Intent moka_intent = new Intent(owner.ui.getApplicationContext(),
                    TimeAlbumPickPhotoActivity.class);
            moka_intent
                    .putExtra(MediaStore.EXTRA_OUTPUT, owner.ui.imagePath);
            moka_intent.putExtra(PushImageEditActivity.targetActivityExtra, AccountMgrUI.class.getName());
            owner.ui.startActivityForResult(moka_intent, 112);
            break;
        }
        case R.id.luck_choicePic_fromSystem: {
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
            intentFromGallery.setType("image/*"); // 设置文件类型
            owner.ui.startActivityForResult(
                    Intent.createChooser(intentFromGallery, "Select image"), 7);
            break;
        }
        default:
            break;
        }

        // The dialog is dismissed after every click, including ids no case matches.
        dialog.dismiss();
    }
}
