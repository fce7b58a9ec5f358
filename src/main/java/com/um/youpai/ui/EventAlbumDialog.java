/*
 * Dialog listing existing event albums, where tapping one adds the checked timeline photos to it.
 * addItemsToAlbum keeps only the checked ranks that are not already in the album and shows a toast
 * if none remain. Otherwise it enqueues an EventActionRequest whose AddThingCallback receives
 * those ranks and the album, and shows a waiting dialog under the request id.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.request.EventActionRequest;

import java.util.ArrayList;

class EventAlbumDialog extends Dialog {
    private Context context;
    final TPhotoArrangeUI ui;

    protected EventAlbumDialog(final TPhotoArrangeUI ui, final Context context) {
        super(context, R.style.common_dialog_no_transparent);

        this.ui = ui;
        this.context = context;
    }

    private void initList() {
        final ListView lv = (ListView) this.findViewById(R.id.timealbum_thinginput_listview);
        // The adapter shares ui.items, and EventAlbumClickListener indexes the same list, so row
        // positions and albums line up.
        EventAlbumAdapter thingadapter = new EventAlbumAdapter(this.ui, context, this.ui.items);
        lv.setAdapter(thingadapter);
        lv.setOnItemClickListener(new EventAlbumClickListener(this));
    }

    final void addItemsToAlbum(final AlbumInfo albumInfo) {
        if (albumInfo != null) {
            int isRepeat;
            ArrayList<Integer> repeat = new ArrayList<Integer>();
            // Each entry of checkedTags is read as an Integer rank and compared with the album's
            // item ranks.
            for (int tag : (ArrayList<Integer>) ui.checkedTags) {
                isRepeat = tag;
                if (albumInfo.items.isEmpty()) {
                    repeat.add(isRepeat);
                }
                // For example, checked [2,5,7] against album ranks [5,9] gives [2,7]: 2 and 7
                // reach the last item unmatched, and 5 breaks at the first item.
                for (int j = 0; j < albumInfo.items.size(); j++) {
                    if (isRepeat == albumInfo.items.get(j).rank) {
                        break;
                    }

                    // In a non-empty album, a tag is kept only when the scan reaches the last item
                    // without a rank match.
                    if (j == albumInfo.items.size() - 1) {
                        repeat.add(isRepeat);
                    }
                }
            }
            // Every checked photo is already in the album, so only a toast is shown and no request
            // is sent.
            if (repeat.size() <= 0) {
                ui.showToast(ui.getString(R.string.timeline_arrange_addRepeated), true);
            } else {
            	int reqId = IdGenerator.nextId();
                EventActionRequest addR = new EventActionRequest(reqId,
                        new AddThingCallback(this, repeat, albumInfo), ui.userId, albumInfo.type, repeat);
                RequestManager.getInstance().enqueue(addR);
                ui.showDialog(reqId, ui.getString(R.string.waitting));
            }
        } else
            ui.showToast(ui.getString(R.string.timeline_arrange_selectedEventAlbumFrist), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dlg_timelinearrange_addevent);
        this.setCanceledOnTouchOutside(false);
        initList();
    }
}
