/*
 * Backs a contact list that has a check box on each row, tracking checked phone numbers and letter
 * sections. buildSectionIndex reduces each contact's label to a section letter and records where
 * each letter's run starts, both in the caller's alphaIndex map and in sectionLetters;
 * notifyDataSetChanged runs it again. getView reuses rows through ContactViewHolder, shows a
 * letter header only at the start of a run, and keeps each check box in step with selectedNumbers.
 * onCheckedChanged, selectAll and removeStaleSelections update that list.
 */
package com.um.youpai.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.ui.ContactItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ContactListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private List contacts;
    /**
     * Phone numbers of checked contacts; getSelectedNumbers hands out this list itself rather than
     * a copy.
     */
    private ArrayList selectedNumbers;
    /**
     * Supplied by the caller and refilled by buildSectionIndex, so the caller sees each letter's
     * start position.
     */
    private HashMap alphaIndex;
    /**
     * One slot per contact, holding the letter only at the first position of each run and null
     * elsewhere.
     */
    private String[] sectionLetters;
    private boolean selectionEnabled = true;

    public ContactListAdapter(Context context, List contacts, HashMap alphaIndexes) {
        this.context = context;
        this.contacts = contacts;
        this.alphaIndex = alphaIndexes;
        this.selectedNumbers = new ArrayList();
        buildSectionIndex();
    }

    private String toSectionLetter(String str) {
        // Takes the first character of the trimmed label: an ASCII letter gives its upper case,
        // while any other character, a blank label or null gives "#". Example: " alice" gives "A"
        // and "3com" gives "#".
        String s = "#";
        if(str != null) {
            String stringTrim = str.trim();
            if(stringTrim.length() != 0) {
                String stringGetPinyin = stringTrim.substring(0, 1);
                char charAt = stringGetPinyin.charAt(0);
                s = Pattern.compile("^[A-Za-z]+${1}").matcher(new StringBuilder().append(charAt).toString()).matches() ? new StringBuilder().append(charAt).toString().toUpperCase() : "#";
            }
        }
        return s;
    }

    public String getSectionLetter(int i) {
        // Returns null outside the list and for positions inside a run.
        return i < 0 || i >= this.sectionLetters.length ? null : this.sectionLetters[i];
    }

    public void removeStaleSelections() {
        // Replaces the selection with the phones of contacts that were not selected, which inverts
        // it. The old list is then cleared, so a caller still holding it from getSelectedNumbers
        // sees it empty.
        ArrayList arrayLists = this.selectedNumbers;
        this.selectedNumbers = new ArrayList();
        for (Object contact : this.contacts) {
            ContactItem contactItem = (ContactItem) contact;
            if (!arrayLists.contains(contactItem.phone)) {
                this.selectedNumbers.add(contactItem.phone);
            }
        }
        arrayLists.clear();
    }

    public void setSelectionEnabled(boolean z) {
        this.selectionEnabled = z;
    }

    public void selectAll() {
        // A phone shared by two contacts is added twice.
        this.selectedNumbers.clear();
        Iterator it = this.contacts.iterator();
        while (it.hasNext()) {
            this.selectedNumbers.add(((ContactItem) it.next()).phone);
        }
    }

    public ArrayList getSelectedNumbers() {
        return this.selectedNumbers;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The check box tag holds the row's phone number. While selection is disabled, changes
        // leave the list untouched.
        if (this.selectionEnabled) {
            if (z) {
                if (!this.selectedNumbers.contains(compoundButton.getTag())) {
                    this.selectedNumbers.add((String) compoundButton.getTag());
                    return;
                }
                return;
            }
            this.selectedNumbers.remove(compoundButton.getTag());
        }
    }

    /**
     * alphaIndex maps each letter to the first position of its run. This assumes contacts are
     * grouped by letter, because a later run of the same letter overwrites the earlier position.
     */
    public void buildSectionIndex() {
        this.sectionLetters = new String[this.contacts.size()];
        this.alphaIndex.clear();
        String str = null;
        String sectionLetter = null;
        for (int i = 0; i < this.contacts.size(); i++) {
            String sectionLetter2 = toSectionLetter(((ContactItem) this.contacts.get(i)).label);
            if (!sectionLetter2.equals(sectionLetter)) {
                // Applying toSectionLetter again leaves a letter or "#" unchanged, so str equals
                // sectionLetter2.
                str = toSectionLetter(sectionLetter2);
                this.alphaIndex.put(str, i);
                this.sectionLetters[i] = str;
                sectionLetter = sectionLetter2;
            } else {
                sectionLetter = sectionLetter2;
            }
        }
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return this.contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactViewHolder contactViewHolder;
        // A row is inflated only when no recycled view is passed in; its holder is stored as the
        // view's tag and read back on reuse.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.contactlist_item, null);
            contactViewHolder = new ContactViewHolder(this);
            contactViewHolder.alphaView = (TextView) view.findViewById(R.id.ContactList_item_alpha);
            contactViewHolder.nameView = (TextView) view.findViewById(R.id.ContactList_item_name);
            contactViewHolder.numberView = (TextView) view.findViewById(R.id.ContactList_item_number);
            contactViewHolder.photoView = (ImageView) view.findViewById(R.id.ContactList_item_imageview);
            contactViewHolder.checkBox = (CheckBox) view.findViewById(R.id.ContactList_item_checkbox);
            contactViewHolder.checkBox.setOnCheckedChangeListener(this);
            view.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) view.getTag();
        }
        ContactItem contactItem = (ContactItem) this.contacts.get(i);
        contactViewHolder.nameView.setText(contactItem.name);
        contactViewHolder.numberView.setText(contactItem.phone);
        String sectionLetter = toSectionLetter(contactItem.label);
        String sectionLetter2;
        // the letter header is shown only where the letter differs from the previous item's
        boolean needDraw = false;
        // Row 0 has no predecessor, so it always shows a header.
        if (i - 1 >= 0) {
            sectionLetter2 = toSectionLetter(((ContactItem) this.contacts.get(i - 1)).label);
            if (!sectionLetter.equals(sectionLetter2)) {
                needDraw = true;
            } else {
                needDraw = false;
            }
        } else {
            sectionLetter2 = null;
            needDraw = true;
        }
        if (needDraw) {
            contactViewHolder.alphaView.setVisibility(View.VISIBLE);
            contactViewHolder.alphaView.setText(sectionLetter);
        } else {
            contactViewHolder.alphaView.setVisibility(View.GONE);
        }
        if (contactItem.photoUri != null) {
            // The photo is decoded on the calling thread each time the row is bound, and the
            // stream is closed in finally even if decoding throws.
            InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), contactItem.photoUri);
            try {
                contactViewHolder.photoView.setImageBitmap(BitmapFactory.decodeStream(photoStream));
            } finally {
                if (photoStream != null) {
                    try {
                        photoStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            contactViewHolder.photoView.setImageResource(R.drawable.contactlist_user);
        }
        // The tag must be set before setChecked: setChecked can fire onCheckedChanged, which reads
        // the tag. Otherwise a recycled row would add or remove the previous contact's number.
        contactViewHolder.checkBox.setTag(contactItem.phone);
        if (this.selectedNumbers.contains(contactItem.phone)) {
            contactViewHolder.checkBox.setChecked(true);
        } else {
            contactViewHolder.checkBox.setChecked(false);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is rebuilt before the list is told to redraw, so sectionLetters and alphaIndex
        // match the new contents.
        buildSectionIndex();
        super.notifyDataSetChanged();
    }
}
