/*
 * Click handler for the three buttons of LuckActivity's picture-source dialog. The camera and MoKa
 * album options pass a target for the slot being filled and name LuckActivity as the screen to
 * return to. The system option opens a generic image chooser. Each option starts an activity for a
 * result with its own request code (1, 2 or 7), so LuckActivity can tell the routes apart when
 * results return. The dialog is dismissed after any click, unknown ids included.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.um.youpai.R;

class LuckOptionClickListener implements View.OnClickListener {

    final LuckDialogInitializer host;

    LuckOptionClickListener(LuckDialogInitializer host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.luck_takephoto:
                Intent takeIntent = new Intent(host.activity.getApplicationContext(), TakePhotoActivity.class);
                // Any slot other than ggSlot is treated as the mm slot, so the photo targets
                // mmFile.
                if (host.activity.selectedSlot == host.activity.ggSlot) {
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(host.activity.ggFile));
                } else {
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(host.activity.mmFile));
                }
                // Marks the intent with a custom action and names LuckActivity as the target
                // activity; request code 1 identifies this route's result.
                takeIntent.setAction("pushphoto_action");
                takeIntent.putExtra(PushImageEditActivity.targetActivityExtra, LuckActivity.class.getName());
                host.activity.startActivityForResult(takeIntent, 1);
                break;

            case R.id.luck_choicePic_fromMoKa:
                Intent mokaIntent = new Intent(host.activity.getApplicationContext(), TimeAlbumPickPhotoActivity.class);
                if (host.activity.selectedSlot == host.activity.ggSlot) {
                    // Unlike the camera branch, this branch passes the static path string rather
                    // than a file Uri as the output extra.
                    mokaIntent.putExtra(MediaStore.EXTRA_OUTPUT, LuckActivity.ggPicPath);
                } else {
                    mokaIntent.putExtra(MediaStore.EXTRA_OUTPUT, LuckActivity.mmPicPath);
                }
                mokaIntent.putExtra(PushImageEditActivity.targetActivityExtra, LuckActivity.class.getName());
                host.activity.startActivityForResult(mokaIntent, 2);
                break;
            case R.id.luck_choicePic_fromSystem:
                // The system gallery pick carries no output target for the slot, only an image
                // MIME filter, and it is wrapped in a chooser titled "Select image".
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                host.activity.startActivityForResult(Intent.createChooser(intent, "Select image"), 7);
                break;

            default:
                break;
        }
        // Dismissal runs for every id, so the dialog closes once the chosen activity has been
        // started.
        host.activity.choicePicDialog.dismiss();

    }

}
