/*
 * Serializes ints and length-prefixed byte arrays into a heap ByteBuffer that grows on demand,
 * big-endian as ByteBuffer writes by default. Chained write calls fill the buffer, and toByteArray
 * copies out the bytes written so far.
 */
package com.um.youpai.net;

import java.nio.ByteBuffer;

public class ByteWriter {

	private ByteBuffer buffer;

	public ByteWriter() {
		this(7168);
	}

	public ByteWriter(int size) {
		this.buffer = ByteBuffer.allocate(size);
	}

	/**
	 * Grows only when needed, to the old capacity plus four times the request, and copies the
	 * written prefix across; e.g. a 7168-byte buffer needing 100 more bytes becomes 7568.
	 */
	private void ensureCapacity(int i) {
		if (this.buffer.remaining() >= i)
			return;
		ByteBuffer bytebuffer = ByteBuffer.allocate(this.buffer.capacity()
				+ (i << 2));
		bytebuffer.put(this.buffer.array(), 0, this.buffer.position());
		this.buffer = null;
		this.buffer = bytebuffer;
	}

	public ByteWriter writeInt(int v) {
		ensureCapacity(4);
		this.buffer.putInt(v);
		return this;
	}

	public ByteWriter writeString(String v) {
		if (v != null) {
			writeBytes(v.getBytes());
		}
		return this;
	}

	public ByteWriter writeBytes(byte[] v) {
		if (v != null) {
			writeBytes(v, 0, v.length);
		}
		return this;
	}

	/**
	 * Each array is written as a 4-byte length followed by its bytes; a null array or a negative
	 * offset or length writes nothing.
	 */
	public ByteWriter writeBytes(byte[] v, int offset, int len) {
		if (v != null && offset >= 0 && len >= 0) {
			ensureCapacity(len + 4);
			this.buffer.putInt(len).put(v, offset, len);
		}
		return this;
	}

	public byte[] toByteArray() {
		byte[] value = new byte[this.buffer.position()];
		this.buffer.flip();
		this.buffer.get(value);
		return value;
	}
}
