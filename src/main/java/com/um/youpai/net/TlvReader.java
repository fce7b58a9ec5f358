/*
 * Parses a buffer of tag-length-value records, in the layout TlvWriter produces, into an index of
 * TlvField entries that hold each tag, value offset and length. Values are decoded on demand from
 * the same buffer. parse must run before any getter, and lookups by tag sort the index once and
 * then binary-search it. The getters move the shared buffer's position, so reads from one reader
 * interleaved across threads can disturb each other.
 */
package com.um.youpai.net;

import com.um.crash.CrashHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class TlvReader {

	private final ArrayList fields = new ArrayList();
	private boolean sorted;
	private String charsetName = null;
	private ByteBuffer buffer;

	public TlvReader() {
	}

	// 按标签二分查找
	private TlvField findField(int tag) {
		if (!this.sorted) {
			sort();
		}
		int i = 0;
		int j = -1 + this.fields.size();
		TlvField entry = null;
		while (i <= j) {
			// Addition binds before >>>, so k is (i + j) >>> 1; e.g. i=0 and j=5 give k=2.
			int k = j + i >>> 1;
			entry = (TlvField) this.fields.get(k);
			if (entry.tag == tag) {
				return entry;
			}
			if (entry.tag > tag) {
				j = k - 1;
			} else {
				i = k + 1;
			}
		}

		entry = null;

		return entry;
	}

	public int getInt(int tag) {
		// -1 stands for a missing tag and for a failed read alike, so it cannot be told apart from
		// a stored value of -1.
		int i = -1;
		try {
			i = getInt(findField(tag));
		} catch (Exception e) {
			CrashHandler.reportException(e);
		}
		return i;
	}

	public int getInt(TlvField entry) {
		int i = -1;
		if (entry != null) {
			this.buffer.position(entry.offset);
			i = this.buffer.getInt();
		}
		return i;
	}

	public void sort() {
		this.sorted = Boolean.valueOf(true);
		// Collections.sort is stable, so entries with equal tags keep their parse order.
		Collections.sort(this.fields, new EntryComparator(this));
	}

	public boolean parse(ByteBuffer buffer, String charsetName) {
		this.sorted = Boolean.valueOf(false);
		this.fields.clear();
		this.buffer = buffer;
		this.charsetName = charsetName;
		if (charsetName == null) {//默认utf-8
			this.charsetName = "utf-8";
		}

		if (buffer != null) {
			// Each record is a 4-byte tag, a 4-byte length and that many value bytes; e.g. 12
			// bytes holding tag 5, length 4 and a value give a field at offset 8 with length 4.
			int count = this.buffer.limit();
			buffer.rewind();
			int cursor = 0;
			while (cursor < count) {
				if (count - cursor < 4) {
					break;
				}
				int t = this.buffer.getInt();
				// A tag of -1 is a bare 4-byte marker with no length, and it is skipped.
				if (t == -1) {
					cursor += 4;
					this.buffer.position(cursor);
				} else {
					if (count - cursor < 8) {
						break;
					}
					int l = this.buffer.getInt();
					cursor += 8;
					// A negative length, or one that runs past the limit, stops parsing and keeps
					// the records read so far.
					if (l < 0 || l > count - cursor) {
						break;
					}
					TlvField entry = new TlvField(t, cursor, l);
					this.fields.add(entry);
					cursor += l;
					this.buffer.position(cursor);
				}
			}
		}

		// True only if at least one record was read; an empty or null buffer gives false.
		return this.fields.size() > 0;
	}

	public boolean load(ByteBuffer buffer, String charsetName) {
		return parse(buffer, charsetName);
	}

	public String getString(int tag) {

		try {
			byte[] bytes = getBytes(tag);
			if (bytes != null) {
				return new String(bytes, this.charsetName);
			}
		} catch (Exception e) {
			CrashHandler.reportException(e);
		}

		return null;
	}

	public String getString(TlvField entry) {
		try {
			byte[] bytes = getBytes(entry);
			if (bytes != null) {
				return new String(bytes, this.charsetName);
			}
		} catch (Exception e) {
			CrashHandler.reportException(e);
		}

		return null;
	}

	public byte[] getBytes(int tag) {
		byte bytes[] = null;
		try {
			bytes = getBytes(findField(tag));
		} catch (Exception e) {
			CrashHandler.reportException(e);
		}
		return bytes;
	}

	public byte[] getBytes(TlvField entry) {
		byte bytes[] = null;
		if (entry != null) {
			bytes = new byte[entry.length];
			this.buffer.position(entry.offset);
			this.buffer.get(bytes);
		}

		return bytes;
	}

	/**
	 * A linear scan that returns every match, in tag-sorted order if a lookup has already sorted
	 * the index and in parse order otherwise.
	 */
	public ArrayList getFields(int tag) {
		ArrayList arraylist = new ArrayList(0);
		Iterator iterator = this.fields.iterator();
		while (iterator.hasNext()) {
			TlvField entry = (TlvField) iterator.next();
			if (entry.tag == tag) {
				arraylist.add(entry);
			}
		}
		return arraylist;
	}

	public ArrayList<TlvField> findAllEntries(int tag) {
		return getFields(tag);
	}

}
