package com.um.youpai.net;

/**
 * One parsed record: its tag, and the offset and length of its value in the reader's buffer.
 */
public class TlvField {

	public final int tag;
	public final int offset;
	public final int length;

	public TlvField(int tag, int offset, int length) {
		this.tag = tag;
		this.offset = offset;
		this.length = length;
	}
}
