// Stand-in for the missing LAME encoder library (UMLameJNI): encodes the recorder's raw PCM to MP3 with de.sciss:jump3r.
package com.youpai.LameEngine;

import android.os.Handler;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * One shared encoder, counted by retainInstance/Release. Sources are headerless 16-bit
 * little-endian mono PCM at 11025 Hz, as mgr.RecordTask writes them.
 */
public class UMLameJNI {

	private static UMLameJNI instance;
	private static int refCount;

	public static synchronized UMLameJNI retainInstance() {
		if (instance == null)
			instance = new UMLameJNI();
		refCount++;
		return instance;
	}

	public void Release() {
		synchronized (UMLameJNI.class) {
			if (--refCount <= 0) {
				refCount = 0;
				instance = null;
			}
		}
	}

	/** Encodes on a worker thread, then sends okWhat, or failWhat if it could not. */
	public void dealConvert(final Handler handler, final int failWhat, final int okWhat, final UMLameParms parms) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(encode(parms.SourceFilePath, parms.TargetFilePath) ? okWhat : failWhat);
			}
		}).start();
	}

	static boolean encode(String source, String target) {
		LameEncoder encoder = new LameEncoder(new AudioFormat(11025, 16, 1, true, false), 32,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] pcm = new byte[encoder.getPCMBufferSize()];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				int read;
				while ((read = readFully(in, pcm)) > 0)
					out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read - read % 2, mp3));
				out.write(mp3, 0, encoder.encodeFinish(mp3));
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			encoder.close();
		}
	}

	private static int readFully(InputStream in, byte[] buf) throws java.io.IOException {
		int total = 0;
		int n;
		while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0)
			total += n;
		return total;
	}
}
