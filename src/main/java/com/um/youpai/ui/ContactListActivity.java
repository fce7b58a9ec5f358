/*
 * Lists the device's phone entries sorted by sort key, with a letter bar that jumps to a letter's
 * first row and a floating hint letter. The selected numbers are returned under "CHOICE_MODE" when
 * OK or back is pressed. The query runs through an AsyncQueryHandler, a ContentObserver is
 * registered on phone data, and the adapter shares the contacts list and the letterPositions map
 * with this activity. Two static helpers write to the contacts provider: one creates a raw contact
 * with optional name, phone and email rows, and the other sets the photo of the contact that owns
 * a phone number.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.um.widget.LetterListView;
import com.um.widget.OnTouchingLetterChangedListener;
import com.um.youpai.R;
import com.um.youpai.common.ContactListAdapter;
import com.um.youpai.common.ContactViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListActivity extends Activity implements View.OnClickListener, OnTouchingLetterChangedListener {
	/**
	 * For phone rows, data1 holds the number itself.
	 */
	static final String[] PROJECTION = { "display_name", "data1",  "photo_id", "contact_id", "raw_contact_id", "sort_key"};

	ListView listView;
	TextView letterHint;
	LetterListView letterListView;

	private TextView allSelectButton;

    ContactListAdapter adapter;

	/**
	 * Shared with the adapter, which receives this same list in onCreate.
	 */
	ArrayList contacts;

    AsyncQueryHandler queryHandler;
    /**
     * Posted 1500 ms after each letter touch; any earlier posting is removed first, so only the
     * latest one runs.
     */
    HideIndexHintRunnable hideHintTask;

	/**
	 * 联系人发生更改，需要刷新列表
	 */
	private ContentObserver observer;

	/**
	 * key:字母 value:下标
	 */
	private HashMap letterPositions;

    /**
     * An empty insert into RawContacts creates the contact and returns its id. Each non-null field
     * then becomes a Data row pointing at that id, so with all fields null the raw contact is
     * still created.
     */
    public static void addContact(ContentResolver resolver, String name, String phoneNumber, String email) {

	    ContentValues values = new ContentValues();

	    //首先向RawContacts.CONTENT_URI执行一个空值插入
	    //目的是获取系统返回的rawContactId
	    Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI,values);
	    long rawContactId = ContentUris.parseId(rawContactUri);
	    //往data表入姓名数据
	    if(name != null) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			// The whole name is stored as the given name.
			values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}

	    //往data表入电话数据
	    if(phoneNumber != null) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
			// The phone is stored as a mobile number and the email as a work address.
			values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	    }

	    //往data表入Email数据
	    if(email != null) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Email.DATA1, email);
			values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	    }

	}

	/**
	 * The id argument is matched against Phone.NUMBER, so it is a phone number. The first raw
	 * contact owning that number gets its photo row updated, or inserted if it has none; false is
	 * returned when no phone row matches.
	 */
	public static boolean updateContactPhoto(ContentResolver resolver, byte[] data, String id) {

        Cursor rawContactCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { Phone.RAW_CONTACT_ID }, Phone.NUMBER + "=?", new String[] { id }, null);
        if (rawContactCursor.moveToFirst()) {
            long photo_raw_contact_id = rawContactCursor.getLong(0);
            rawContactCursor.close();
            ContentValues values = new ContentValues();
            // -1 marks that no photo row exists yet, which selects insert instead of update below.
            int photoRow = -1;
            // The raw contact id is numeric and the MIME type is a fixed constant, so both are
            // built straight into the selection string.
            String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + photo_raw_contact_id + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
            Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,null, where, null, null);
            int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
            if (cursor.moveToFirst()) {
                photoRow = cursor.getInt(idIdx);
            }
            cursor.close();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, photo_raw_contact_id);
            // IS_SUPER_PRIMARY 1 makes this photo the contact's default.
            values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, data);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            if (photoRow >= 0) {

                resolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRow, null);
            } else {
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
            return true;
        }
        rawContactCursor.close();
        return false;

	}

    /**
     * Adds the large hint letter as a window overlay that ignores touches and focus. It starts
     * hidden and is removed from the window manager in onDestroy.
     */
    private void addLetterOverlay(){
        letterHint = new TextView(getApplicationContext());
        letterHint.setTextColor(Color.rgb(250, 250, 250));
        letterHint.setShadowLayer(0.1f, 0, 2, Color.rgb(166, 163, 156));
        letterHint.setTextSize(50);
        letterHint.setGravity(Gravity.CENTER);
        letterHint.setBackgroundResource(R.drawable.img_choosepeople_letter_big);
        letterHint.setVisibility(View.GONE);

        WindowManager.LayoutParams param = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(letterHint, param);

    }

	@Override
	public void onTouchingLetterChanged(String s) {
		// Letters that have no entry in letterPositions are ignored; otherwise the list jumps to
		// that row and the hint shows the adapter's section letter for it.
		if (letterPositions.get(s) != null) {
			int position = (Integer)letterPositions.get(s);
			listView.setSelection(position);
			letterHint.setText(adapter.getSectionLetter(position));
            letterHint.setVisibility(View.VISIBLE);

            // Removing before posting restarts the 1500 ms delay on every new letter.
            listView.removeCallbacks(hideHintTask);
            listView.postDelayed(hideHintTask, 1500);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.ContactList_allselect: {

                // Only the rows currently on screen are list children, so their checkboxes are
                // updated directly while the adapter is told about the whole list. The change is
                // made between setSelectionEnabled(false) and setSelectionEnabled(true).
                int count = listView.getChildCount();
                adapter.setSelectionEnabled(false);

                // A true tag means the next press selects all. It then flips to false and the
                // label changes to the inverse-select text; the other branch toggles each visible
                // checkbox and sets the tag back to true.
                if((Boolean) allSelectButton.getTag()) {
                    allSelectButton.setTag(false);
                    allSelectButton.setText(R.string.contractlist_inverseSelect);
                    ContactViewHolder holder;
                    for(int i=0; i < count; i++) {
                        holder = (ContactViewHolder) listView.getChildAt(i).getTag();
                        holder.checkBox.setChecked(true);
                    }
                    adapter.selectAll();
                } else {
                    allSelectButton.setTag(true);
                    allSelectButton.setText(R.string.contractlist_allSelect);
                    ContactViewHolder holder;
                    for(int i=0; i < count; i++) {
                        holder = (ContactViewHolder) listView.getChildAt(i).getTag();
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    }
                    adapter.removeStaleSelections();
                }
                adapter.setSelectionEnabled(true);
                break;
            }
			case R.id.ContactList_ok: {
				Intent intent = new Intent();
                // Returns the adapter's selected numbers as the "CHOICE_MODE" list.
                intent.putStringArrayListExtra("CHOICE_MODE", adapter.getSelectedNumbers());
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contactlist_activity);
		
		TextView ok = (TextView) findViewById(R.id.ContactList_ok);
		ok.setOnClickListener(this);

		allSelectButton = (TextView) findViewById(R.id.ContactList_allselect);
		allSelectButton.setOnClickListener(this);
		// The Boolean tag read in onClick must be set before the first press; true starts in
		// select-all mode.
		allSelectButton.setTag(true);
        listView = (ListView) findViewById(R.id.ContactList_contact_listview);
        letterListView = (LetterListView) findViewById(R.id.ContactList_letter_listView);
		letterListView.setOnTouchingLetterChangedListener(this);
        queryHandler = new ContactQueryHandler(this, getContentResolver());
		letterPositions = new HashMap();
		contacts = new ArrayList();
		adapter = new ContactListAdapter(getApplicationContext(), contacts, letterPositions);
        listView.setOnScrollListener(new ContactListScrollListener(this));
		listView.setAdapter(adapter);
        hideHintTask = new HideIndexHintRunnable(this);
		observer = new ContactsChangeObserver(this, new Handler());
		// Passing true also reports changes to URIs below Phone.CONTENT_URI.
		getContentResolver().registerContentObserver(Phone.CONTENT_URI, true, observer);

        // The overlay must exist before any letter touch, because onTouchingLetterChanged writes
        // to letterHint.
        addLetterOverlay();
        // Token 0 with no cookie and no selection, sorted by sort_key with localized collation in
        // ascending order.
        queryHandler.startQuery(0, null, Phone.CONTENT_URI, PROJECTION, null, null, "sort_key COLLATE LOCALIZED asc");

	}

	@Override
	protected void onDestroy() {

		// The pending hint callback is removed before hideHintTask is nulled, and the overlay is
		// removed from the window manager, because it was added there and not to the layout.
		getContentResolver().unregisterContentObserver(observer);
        listView.removeCallbacks(hideHintTask);
		queryHandler = null;
		letterPositions = null;
		contacts = null;
		adapter = null;
		observer = null;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.removeView(letterHint);
        letterHint = null;
        hideHintTask = null;
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back returns the same result as the OK button, so leaving never discards the selection.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("CHOICE_MODE", adapter.getSelectedNumbers());
            setResult(RESULT_OK, intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
