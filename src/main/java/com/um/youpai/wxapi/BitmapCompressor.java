package com.um.youpai.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
	/**
	 * Re-encodes as JPEG with quality 100, 95, 90 and so on, until the output is at most sizeLimit
	 * bytes or quality 0 has been used. The source bitmap is recycled only when recycle is true.
	 */
	public static byte[] compressBitmap(final Bitmap bitmap, boolean recycle, long sizeLimit) {
		boolean compressable = true;
		int progress = 0;
		byte[] output = null;
		while(compressable) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - progress*5, stream);
			output = stream.toByteArray();
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(output.length <= sizeLimit || 100 - progress*5 <= 0) {
				compressable = false;
			} else {
				progress ++;
			}
		}
		if(recycle) {
			bitmap.recycle();
		}
		return output;
	}
}
