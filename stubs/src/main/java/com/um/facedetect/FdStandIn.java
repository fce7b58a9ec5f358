// Stand-in for the face match library "Fd": stubs/native/Fd.c hands FdJni.fdSimilar to this class.
package com.um.facedetect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Finds the face of each picture as the box holding most of its skin-toned pixels (YCbCr range
 * from the settings file), and scores two faces by their grey pattern (normalised correlation) and
 * their colour histograms (intersection). Returns 0 with the score in [0, 1], 41 / 42 / 43 when
 * picture 1 / 2 / both show no face, 13 when the settings file cannot be read, 30 when it lacks a
 * setting.
 */
class FdStandIn {

	static int fdSimilar(String path1, String path2, String configPath, double[] result) {
		Element skin, compare;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(configPath));
			skin = (Element) doc.getElementsByTagName("skin").item(0);
			compare = (Element) doc.getElementsByTagName("compare").item(0);
		} catch (Exception e) {
			return 13;
		}
		int[] range;
		float minFraction, shapeWeight;
		int size, bins;
		try {
			range = new int[] { Integer.parseInt(skin.getAttribute("cbMin")), Integer.parseInt(skin.getAttribute("cbMax")),
					Integer.parseInt(skin.getAttribute("crMin")), Integer.parseInt(skin.getAttribute("crMax")) };
			minFraction = Float.parseFloat(skin.getAttribute("minFraction"));
			size = Integer.parseInt(compare.getAttribute("size"));
			bins = Integer.parseInt(compare.getAttribute("bins"));
			shapeWeight = Float.parseFloat(compare.getAttribute("shapeWeight"));
		} catch (RuntimeException e) {
			return 30;
		}
		if (size < 2 || bins < 1 || bins > 256) {
			return 30;
		}
		int[] face1 = findFace(path1, range, minFraction, size);
		int[] face2 = findFace(path2, range, minFraction, size);
		if (face1 == null || face2 == null) {
			return face1 == null ? (face2 == null ? 43 : 41) : 42;
		}
		double score = shapeWeight * (correlation(face1, face2) + 1) / 2 + (1 - shapeWeight) * histogramMatch(face1, face2, bins);
		if (result != null && result.length > 0) {
			result[0] = Math.max(0, Math.min(1, score));
		}
		return 0;
	}

	/**
	 * The face box resampled to size x size ARGB pixels, or null when the picture cannot be read
	 * or has too few skin pixels.
	 */
	private static int[] findFace(String path, int[] range, float minFraction, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		decode(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 256);
		Bitmap b = decode(path, o);
		if (b == null) {
			return null;
		}
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		b.recycle();
		int[] xs = new int[w], ys = new int[h];
		int count = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = px[y * w + x];
				int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, bl = c & 0xFF;
				int cb = 128 + (-43 * r - 85 * g + 128 * bl) / 256;
				int cr = 128 + (128 * r - 107 * g - 21 * bl) / 256;
				if (cb >= range[0] && cb <= range[1] && cr >= range[2] && cr <= range[3]) {
					xs[x]++;
					ys[y]++;
					count++;
				}
			}
		}
		if (count == 0 || count < minFraction * w * h) {
			return null;
		}
		// The box drops the outer 5% of the skin pixels on each side.
		int left = cut(xs, count, false), right = cut(xs, count, true);
		int top = cut(ys, count, false), bottom = cut(ys, count, true);
		int[] face = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int sx = left + (right - left) * x / (size - 1);
				int sy = top + (bottom - top) * y / (size - 1);
				face[y * size + x] = px[sy * w + sx];
			}
		}
		return face;
	}

	private static Bitmap decode(String path, BitmapFactory.Options o) {
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, o);
		} catch (IOException e) {
			return null;
		}
	}

	private static int cut(int[] counts, int total, boolean fromEnd) {
		int sum = 0;
		for (int k = 0; k < counts.length; k++) {
			int i = fromEnd ? counts.length - 1 - k : k;
			sum += counts[i];
			if (sum > total / 20) {
				return i;
			}
		}
		return fromEnd ? counts.length - 1 : 0;
	}

	private static double correlation(int[] a, int[] b) {
		double ma = 0, mb = 0;
		for (int i = 0; i < a.length; i++) {
			ma += gray(a[i]);
			mb += gray(b[i]);
		}
		ma /= a.length;
		mb /= b.length;
		double sab = 0, saa = 0, sbb = 0;
		for (int i = 0; i < a.length; i++) {
			double da = gray(a[i]) - ma, db = gray(b[i]) - mb;
			sab += da * db;
			saa += da * da;
			sbb += db * db;
		}
		return saa == 0 || sbb == 0 ? (saa == sbb ? 1 : 0) : sab / Math.sqrt(saa * sbb);
	}

	private static double histogramMatch(int[] a, int[] b, int bins) {
		int[] ha = histogram(a, bins), hb = histogram(b, bins);
		long common = 0;
		for (int i = 0; i < ha.length; i++) {
			common += Math.min(ha[i], hb[i]);
		}
		return (double) common / a.length;
	}

	private static int[] histogram(int[] px, int bins) {
		int[] h = new int[bins * bins * bins];
		for (int c : px) {
			int r = ((c >> 16) & 0xFF) * bins / 256, g = ((c >> 8) & 0xFF) * bins / 256, b = (c & 0xFF) * bins / 256;
			h[(r * bins + g) * bins + b]++;
		}
		return h;
	}

	private static int gray(int c) {
		return (((c >> 16) & 0xFF) * 77 + ((c >> 8) & 0xFF) * 150 + (c & 0xFF) * 29) >> 8;
	}
}
