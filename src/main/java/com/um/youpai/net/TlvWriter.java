/*
 * Builds tag-length-value records (a 4-byte tag, a 4-byte length, then the value) into a heap
 * ByteBuffer that grows on demand, in the layout TlvReader.parse expects. Write calls append in
 * order, and toByteArray copies out what has been written.
 */
package com.um.youpai.net;

import com.um.crash.CrashHandler;

import java.nio.ByteBuffer;

public class TlvWriter {

	private ByteBuffer buffer = ByteBuffer.allocate(7168);
	
	public TlvWriter() {
		this(7168);
	}

	public TlvWriter(int size) {
	}

	private void ensureCapacity(int len) {
		if (this.buffer.remaining() >= len)
			return;
		ByteBuffer byteBuffer = ByteBuffer.allocate(this.buffer.capacity() + (len << 2));
		byteBuffer.put(this.buffer.array(), 0, this.buffer.position());
		this.buffer = null;
		this.buffer = byteBuffer;
	}

	public ByteBuffer writeInt(int tag, int v) {
		// 标签、长度、值共12字节
		ensureCapacity(12);
		this.buffer.putInt(tag).putInt(4).putInt(v);
		return this.buffer;
	}

	/**
	 * A long takes 16 bytes: the tag, a length of 8, and the 8-byte value.
	 */
	public ByteBuffer writeLong(int tag, long v) {
		ensureCapacity(16);
		this.buffer.putInt(tag).putInt(8).putLong(v);
		return this.buffer;
	}

	public ByteBuffer writeString(int tag, String v) {
		if (v != null) {
			writeBytes(tag, v.getBytes());
		}
		return this.buffer;
	}

	public ByteBuffer writeBytes(int tag, byte[] v) {
		if (v != null) {
			writeBytes(tag, v, 0, v.length);
		}
		return this.buffer;
	}

	public ByteBuffer writeBytes(int tag, byte[] v, int offset, int len) {
		if (v != null) {
			// len is widened by the 8 header bytes for the capacity check, and the caller's
			// original length is written in the header. A bad offset or length is reported and not
			// rethrown.
			len += 8;
			try {
				ensureCapacity(len);
				this.buffer.putInt(tag).putInt(len - 8).put(v, offset, len - 8);
			} catch (Exception e) {
				CrashHandler.reportException(e);
			}
		}
		return this.buffer;
	}

	public byte[] toByteArray() {
		byte[] value = new byte[this.buffer.position()];
		// flip resets the position to 0, so any write after this call starts over at the front of
		// the buffer.
		this.buffer.flip();
		this.buffer.get(value);
		return value;
	}
}
