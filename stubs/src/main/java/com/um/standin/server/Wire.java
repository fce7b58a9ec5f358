// Stands in for the backend's side of the app's wire codec: TLV records (int32 tag, int32 length, value) and
// SEQ fields (int32, or int32 length + bytes), all big-endian, as com.um.youpai.net.TlvWriter/ByteWriter write them
// and TlvReader/BaseRequest read them.
package com.um.standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Wire {

	private Wire() {
	}

	static byte[] utf8(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	/** Parsed TLV records; the first record of a tag answers the single reads. */
	static final class Tlv {
		private final byte[] data;
		private final List<int[]> fields = new ArrayList<>();

		Tlv(byte[] data) {
			this.data = data;
			ByteBuffer b = ByteBuffer.wrap(data);
			while (b.remaining() >= 8) {
				int tag = b.getInt(), len = b.getInt();
				if (len < 0 || len > b.remaining()) {
					break;
				}
				fields.add(new int[] { tag, b.position(), len });
				b.position(b.position() + len);
			}
		}

		private int[] find(int tag) {
			for (int[] f : fields) {
				if (f[0] == tag) {
					return f;
				}
			}
			return null;
		}

		byte[] bytes(int tag) {
			int[] f = find(tag);
			if (f == null) {
				return null;
			}
			byte[] v = new byte[f[2]];
			System.arraycopy(data, f[1], v, 0, f[2]);
			return v;
		}

		String s(int tag) {
			byte[] v = bytes(tag);
			return v == null ? null : new String(v, StandardCharsets.UTF_8);
		}

		int i(int tag) {
			int[] f = find(tag);
			return f == null || f[2] != 4 ? -1 : ByteBuffer.wrap(data, f[1], 4).getInt();
		}
	}

	/** SEQ reader over a payload: ints and length-prefixed byte strings in order. */
	static final class In {
		private final ByteBuffer b;

		In(byte[] data) {
			b = ByteBuffer.wrap(data);
		}

		boolean more() {
			return b.remaining() >= 4;
		}

		int i() {
			return b.getInt();
		}

		byte[] bytes() {
			int len = b.getInt();
			byte[] v = new byte[Math.max(0, len)];
			b.get(v);
			return v;
		}

		String s() {
			return new String(bytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * TLV records (t; a null value writes no record, as the app's TlvWriter does) and SEQ fields (i, s, raw; a null
	 * string is written as length 0, so later fields stay in place).
	 */
	static final class Out {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Out t(int tag, byte[] v) {
			if (v != null) {
				out.writeBytes(ByteBuffer.allocate(8).putInt(tag).putInt(v.length).array());
				out.writeBytes(v);
			}
			return this;
		}

		Out t(int tag, String v) {
			return v == null ? this : t(tag, utf8(v));
		}

		Out t(int tag, int v) {
			return t(tag, ByteBuffer.allocate(4).putInt(v).array());
		}

		Out t(int tag, Out blob) {
			return t(tag, blob.bytes());
		}

		Out i(int v) {
			out.writeBytes(ByteBuffer.allocate(4).putInt(v).array());
			return this;
		}

		Out s(String v) {
			return b(utf8(v));
		}

		Out b(byte[] v) {
			i(v.length);
			out.writeBytes(v);
			return this;
		}

		Out raw(int v) {
			out.write(v);
			return this;
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}
}
