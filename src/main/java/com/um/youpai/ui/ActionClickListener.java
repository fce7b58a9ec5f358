/*
 * Handles taps on the voice diary list screen. The back button closes the activity, and the
 * write-diary button releases the shared cached bitmap and opens the photo capture screen in voice
 * mode with the album shown.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;

class ActionClickListener implements View.OnClickListener
{
    final TVoicePhotoUI activity;

    ActionClickListener(TVoicePhotoUI uvoicephotoui)
    {
        super();
        activity = uvoicephotoui;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topBackBtn:
                activity.finish();
                break;
            
            case R.id.writeDiaryBtn:
                // Recycling frees the shared bitmap's pixel memory before a new capture starts.
                // Setting it to null keeps later readers from drawing a recycled bitmap.
                if (App.cachedBitmap != null && !App.cachedBitmap.isRecycled())
                {
                    App.cachedBitmap.recycle();
                    App.cachedBitmap = null;
                }

                Intent intent = new Intent(activity.getApplicationContext(), TakePhotoActivity.class);
                intent.setAction(TVoicePhotoWriteUI.ACTION_VOICE);

                intent.putExtra("show_album", true);

                activity.startActivity(intent);
                break;
        }
    }
}
