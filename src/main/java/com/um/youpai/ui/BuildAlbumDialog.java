/*
 * Dialog that asks for a title and requests a new event album holding the currently checked
 * photos. The OK button calls createAlbum, which rejects a title that a loaded album already uses.
 * Otherwise createAlbum enqueues an AddEventRequest with a BuildAlbumCallback and shows a waiting
 * dialog keyed by the same request id. Any click then closes this dialog.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.request.AddEventRequest;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class BuildAlbumDialog extends Dialog implements View.OnClickListener {
    private EditText edtInput;
    final TPhotoArrangeUI ui;

    protected BuildAlbumDialog(final TPhotoArrangeUI ui, final Context context) {
        super(context, R.style.common_dialog_no_transparent);
        this.ui = ui;
    }

    /**
     * These lookups need the dialog's layout, so they must run after setContentView, which
     * onCreate does first.
     */
    private void initViews() {
        edtInput = (EditText) this.findViewById(R.id.timealbum_thinginput_edittext);
        Button btnPositive = (Button) this.findViewById(R.id.timealbum_thinginput_ok);
        Button btnNegative = (Button) this.findViewById(R.id.timealbum_thinginput_cancel);
        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);
    }

    public void createAlbum() {
        String title = edtInput.getText().toString().trim();
        // A blank or whitespace-only title falls back to the current date, formatted as the eight
        // digits of yyyyMMdd.
        if (TextUtils.isEmpty(title)) {
            title = DateUtils2.formatTime(System.currentTimeMillis(), "yyyyMMdd");
        }
        // With no album list loaded, the duplicate check is skipped.
        if (null == ui.items) {
        } else {
            for (int i = 0; i < ui.items.size(); i++) {
                AlbumInfo info = (AlbumInfo) ui.items.get(i);
                // The trimmed input is compared exactly and case-sensitively. A match shows a
                // toast and sends nothing.
                if (info.title.equals(title)) {
                    ui.showToast(ui.getString(R.string.timeline_arrange_eventAlbumNameRepeated), true);
                    return;
                }
            }
        }
        int reqId = IdGenerator.nextId();
        AddEventRequest request = new AddEventRequest(reqId, new BuildAlbumCallback(this), ui.userId, title,
                ui.checkedTags);
        RequestManager.getInstance().enqueue(request);
        // The waiting dialog uses the same id as the request.
        ui.showDialog(reqId, ui.getString(R.string.waitting));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.timealbum_thinginput_ok: {
                createAlbum();
                // This count is recorded on every OK click, including one where a duplicate title
                // stopped the request.
                UsageReporter.countUsageByResource(ui.getApplicationContext(), ReportType.ReportType_Share_UseCnt,
                        R.string.TimeLine_toablum, null);
                break;
            }
        }
        // This runs for every click, so both OK and cancel close the dialog. On OK it runs after
        // createAlbum has returned.
        this.cancel();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dlg_timelinearrange_buildalbum);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }
}
