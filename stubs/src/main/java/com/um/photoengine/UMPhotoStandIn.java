// Stand-in for the photo engine library "UMPhoto": stubs/native/UMPhoto.c hands each native of UMPhotoJNI to these methods.
package com.um.photoengine;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pixel work on ARGB_8888 bitmaps through int arrays. Masks are kept per engine object, keyed by
 * subtype and input index; index 0 is multiplied onto the effect's result, index 1 screened, each
 * weighted by the mask's alpha.
 */
class UMPhotoStandIn {
	private static final Map<Object, Map<Integer, int[]>> masks = Collections.synchronizedMap(new WeakHashMap<Object, Map<Integer, int[]>>());

	static int init(Object engine) {
		masks.put(engine, new HashMap<Integer, int[]>());
		return 0;
	}

	static int release(Object engine) {
		masks.remove(engine);
		return 0;
	}

	static int reset(Object engine) {
		Map<Integer, int[]> m = masks.get(engine);
		if (m != null) {
			m.clear();
		}
		return 0;
	}

	static int setMask(Object engine, int type, int subType, int index, Bitmap mask) {
		Map<Integer, int[]> m = masks.get(engine);
		if (m == null || mask == null) {
			return -1;
		}
		m.put(subType * 16 + index, pixels(mask));
		return 0;
	}

	/**
	 * The bitmap is drawn by GL onto an EGL window surface, which this host does not have.
	 */
	static int render(Bitmap out, int width, int height, int rotation, int unused) {
		return -1;
	}

	/**
	 * NV21 frame (width x height) to ARGB, turned clockwise by rotation and mirrored when flags has
	 * bit 4 (front camera). Bit 8 (a device quirk of other frame layouts) does not occur here.
	 */
	static int convertToARGB(byte[] nv21, int flags, int rotation, int width, int height, Bitmap out) {
		boolean turned = rotation == 90 || rotation == 270;
		int ow = turned ? height : width;
		int oh = turned ? width : height;
		if (out == null || nv21 == null || out.getWidth() != ow || out.getHeight() != oh || nv21.length < width * height * 3 / 2) {
			return -1;
		}
		boolean mirror = (flags & 4) != 0;
		int[] px = new int[ow * oh];
		for (int oy = 0; oy < oh; oy++) {
			for (int x = 0; x < ow; x++) {
				int ox = mirror ? ow - 1 - x : x;
				int sx, sy;
				if (rotation == 90) {
					sx = oy;
					sy = height - 1 - ox;
				} else if (rotation == 180) {
					sx = width - 1 - ox;
					sy = height - 1 - oy;
				} else if (rotation == 270) {
					sx = width - 1 - oy;
					sy = ox;
				} else {
					sx = ox;
					sy = oy;
				}
				int yv = Math.max(0, (nv21[sy * width + sx] & 0xFF) - 16);
				int uv = width * height + (sy >> 1) * width + (sx & ~1);
				int v = (nv21[uv] & 0xFF) - 128;
				int u = (nv21[uv + 1] & 0xFF) - 128;
				int y1192 = 1192 * yv;
				px[oy * ow + x] = argb(255, (y1192 + 1634 * v) >> 10, (y1192 - 833 * v - 400 * u) >> 10, (y1192 + 2066 * u) >> 10);
			}
		}
		out.setPixels(px, 0, ow, 0, 0, ow, oh);
		return 0;
	}

	static int processImage(Object engine, Bitmap src, Bitmap dst, int type, int subType, int mode, int[] ltrb, float[] param) {
		if (src == null || dst == null || src.getWidth() != dst.getWidth() || src.getHeight() != dst.getHeight()) {
			return -1;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int[] px = pixels(src);
		int r = Math.max(2, Math.min(w, h) / 60);
		switch (subType) {
		case 202: // Light: paramA in (-1, 1] shifts by up to 128
			matrix(px, shift(128 * clamp(param[0])));
			break;
		case 203: // Contrast: scale 1 + paramA about mid grey
			matrix(px, contrast(1 + clamp(param[0])));
			break;
		case 204: // Saturation: 1 + paramA below 0, 4^paramA above
			matrix(px, saturation(param[0] <= 0 ? 1 + clamp(param[0]) : (float) Math.pow(4, clamp(param[0]))));
			break;
		case 205: // Gray
			matrix(px, saturation(0));
			break;
		case 206: // Blur: sharp inside radius paramB round (left, top), blurred outside paramA
			focus(px, w, h, ltrb[0], ltrb[1], param[1], param[0], r, false);
			break;
		case 208: // Sharpen: unsharp mask of strength 2 * paramA
			detail(px, w, h, 1, 2 * param[0]);
			break;
		case 209: // Mosaic: blocks in the rect, larger for a higher paramA level
			mosaic(px, w, h, ltrb, Math.max(2, Math.round(param[0] * Math.min(w, h) / 16)));
			break;
		case 210: // TiltShift: sharp middle band, blurred top and bottom
			focus(px, w, h, 0, h / 2, h * 0.1f, h * 0.3f, r, true);
			matrix(px, saturation(1.3f));
			break;
		case 211: // OneColor: keeps hue paramA within tolerance paramB, the rest grey
			oneColor(px, param[0], Math.max(0.01f, param[1]));
			break;
		case 501: // HDR: boosted local contrast
			detail(px, w, h, Math.max(4, Math.min(w, h) / 30), 0.8f);
			matrix(px, saturation(1.15f));
			break;
		case 502: // OldTime: sepia
			matrix(px, concat(saturation(0), scale(1.0f, 0.85f, 0.65f, 10), contrast(0.9f)));
			break;
		case 503: // LightElegant: light and soft
			matrix(px, concat(saturation(0.75f), shift(25)));
			break;
		case 504: // Sunny: warm
			matrix(px, scale(1.12f, 1.05f, 0.88f, 8));
			break;
		case 505: // BuildingShade: hard blue-grey
			matrix(px, concat(saturation(0), contrast(1.6f), scale(0.9f, 0.95f, 1.1f, 0)));
			break;
		case 508: // Metering
			matrix(px, concat(contrast(1.4f), saturation(1.2f)));
			break;
		case 509: // Lomo
			matrix(px, concat(contrast(1.3f), saturation(1.25f)));
			break;
		case 512: // ColorSketch
		case 519: // ColorSketchEx
			colorSketch(px, w, h);
			break;
		case 514: // CoarseCloth
			matrix(px, saturation(0.7f));
			break;
		case 515: // Beautify: smoothed, lighter skin
			beautify(px, w, h);
			break;
		case 517: // ChinesePainting: ink wash
			chinesePainting(px, w, h);
			break;
		case 518: // GraySketch: pencil drawing
			int[] s = sketch(px, w, h);
			for (int i = 0; i < px.length; i++) {
				px[i] = argb(alpha(px[i]), s[i], s[i], s[i]);
			}
			break;
		case 520: // CartoonSketch: flat colours with dark outlines
			cartoon(px, w, h);
			break;
		case 522: // Invert
			matrix(px, new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });
			break;
		case 523: // InvertColor: complementary hue, same lightness
			for (int i = 0; i < px.length; i++) {
				int c = px[i], cr = red(c), cg = green(c), cb = blue(c);
				int k = Math.max(cr, Math.max(cg, cb)) + Math.min(cr, Math.min(cg, cb));
				px[i] = argb(alpha(c), k - cr, k - cg, k - cb);
			}
			break;
		case 524: // InkColor: pencil lines over flat colour
			inkColor(px, w, h);
			break;
		case 525: // Quiet: cool and muted
			matrix(px, concat(saturation(0.55f), scale(0.95f, 1.0f, 1.08f, 0)));
			break;
		case 526: // Colorful
			matrix(px, saturation(1.7f));
			break;
		case 527: // Purple
			matrix(px, scale(1.1f, 0.85f, 1.2f, 0));
			break;
		case 528: // Claret
			matrix(px, concat(scale(1.2f, 0.82f, 0.88f, 0), contrast(1.1f)));
			break;
		case 529: // Bronze
			matrix(px, concat(saturation(0), scale(1.15f, 0.9f, 0.6f, 0), contrast(1.15f)));
			break;
		default: // None (0), PhotoInTime (507, masks only) and anything else: a copy
			break;
		}
		Map<Integer, int[]> m = masks.get(engine);
		if (m != null) {
			blendMask(px, m.get(subType * 16), false);
			blendMask(px, m.get(subType * 16 + 1), true);
		}
		dst.setPixels(px, 0, w, 0, 0, w, h);
		return 0;
	}

	private static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}

	private static float clamp(float v) {
		return Math.max(-1, Math.min(1, v));
	}

	private static int alpha(int c) {
		return c >>> 24;
	}

	private static int red(int c) {
		return (c >> 16) & 0xFF;
	}

	private static int green(int c) {
		return (c >> 8) & 0xFF;
	}

	private static int blue(int c) {
		return c & 0xFF;
	}

	private static int clip(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	private static int argb(int a, int r, int g, int b) {
		return (a << 24) | (clip(r) << 16) | (clip(g) << 8) | clip(b);
	}

	private static int gray(int c) {
		return (red(c) * 77 + green(c) * 150 + blue(c) * 29) >> 8;
	}

	private static float[] shift(float o) {
		return new float[] { 1, 0, 0, 0, o, 0, 1, 0, 0, o, 0, 0, 1, 0, o, 0, 0, 0, 1, 0 };
	}

	private static float[] scale(float r, float g, float b, float o) {
		return new float[] { r, 0, 0, 0, o, 0, g, 0, 0, o, 0, 0, b, 0, o, 0, 0, 0, 1, 0 };
	}

	private static float[] contrast(float k) {
		float o = (1 - k) * 128;
		return scale(k, k, k, o);
	}

	private static float[] saturation(float s) {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(s);
		return cm.getArray();
	}

	/**
	 * Applies the matrices in the order given.
	 */
	private static float[] concat(float[]... ms) {
		ColorMatrix cm = new ColorMatrix(ms[0]);
		for (int i = 1; i < ms.length; i++) {
			cm.postConcat(new ColorMatrix(ms[i]));
		}
		return cm.getArray();
	}

	private static void matrix(int[] px, float[] m) {
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			float r = red(c), g = green(c), b = blue(c), a = alpha(c);
			px[i] = (clip(Math.round(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19])) << 24)
					| (clip(Math.round(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4])) << 16)
					| (clip(Math.round(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9])) << 8)
					| clip(Math.round(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
		}
	}

	/**
	 * Two passes of a box blur of radius r in each direction.
	 */
	private static int[] blur(int[] src, int w, int h, int r) {
		int[] a = src.clone();
		int[] b = new int[a.length];
		for (int pass = 0; pass < 2; pass++) {
			boxLine(a, b, w, h, r, true);
			boxLine(b, a, w, h, r, false);
		}
		return a;
	}

	private static void boxLine(int[] in, int[] out, int w, int h, int r, boolean rows) {
		int lines = rows ? h : w, len = rows ? w : h, step = rows ? 1 : w;
		for (int l = 0; l < lines; l++) {
			int base = rows ? l * w : l;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int c = in[base + Math.max(0, Math.min(len - 1, i)) * step];
				sa += alpha(c); sr += red(c); sg += green(c); sb += blue(c);
			}
			int n = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				out[base + i * step] = argb(sa / n, sr / n, sg / n, sb / n);
				int cOut = in[base + Math.max(0, i - r) * step];
				int cIn = in[base + Math.min(len - 1, i + r + 1) * step];
				sa += alpha(cIn) - alpha(cOut); sr += red(cIn) - red(cOut);
				sg += green(cIn) - green(cOut); sb += blue(cIn) - blue(cOut);
			}
		}
	}

	private static int mix(int c1, int c2, float t) {
		return argb(Math.round(alpha(c1) + (alpha(c2) - alpha(c1)) * t), Math.round(red(c1) + (red(c2) - red(c1)) * t),
				Math.round(green(c1) + (green(c2) - green(c1)) * t), Math.round(blue(c1) + (blue(c2) - blue(c1)) * t));
	}

	/**
	 * Sharp within inner of (cx, cy), fully blurred beyond outer, graded between; band measures
	 * only the vertical distance.
	 */
	private static void focus(int[] px, int w, int h, float cx, float cy, float inner, float outer, int r, boolean band) {
		int[] b = blur(px, w, h, r);
		float span = Math.max(1, outer - inner);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float d = band ? Math.abs(y - cy) : (float) Math.hypot(x - cx, y - cy);
				float t = Math.max(0, Math.min(1, (d - inner) / span));
				int i = y * w + x;
				px[i] = mix(px[i], b[i], t);
			}
		}
	}

	private static void detail(int[] px, int w, int h, int r, float amount) {
		int[] b = blur(px, w, h, r);
		for (int i = 0; i < px.length; i++) {
			int c = px[i], d = b[i];
			px[i] = argb(alpha(c), Math.round(red(c) + amount * (red(c) - red(d))),
					Math.round(green(c) + amount * (green(c) - green(d))), Math.round(blue(c) + amount * (blue(c) - blue(d))));
		}
	}

	private static void mosaic(int[] px, int w, int h, int[] ltrb, int block) {
		int l = Math.max(0, Math.min(ltrb[0], ltrb[2])), t = Math.max(0, Math.min(ltrb[1], ltrb[3]));
		int rr = Math.min(w, Math.max(ltrb[0], ltrb[2])), bb = Math.min(h, Math.max(ltrb[1], ltrb[3]));
		for (int by = t; by < bb; by += block) {
			for (int bx = l; bx < rr; bx += block) {
				int ey = Math.min(bb, by + block), ex = Math.min(rr, bx + block);
				long sa = 0, sr = 0, sg = 0, sb = 0, n = 0;
				for (int y = by; y < ey; y++) {
					for (int x = bx; x < ex; x++) {
						int c = px[y * w + x];
						sa += alpha(c); sr += red(c); sg += green(c); sb += blue(c); n++;
					}
				}
				int c = argb((int) (sa / n), (int) (sr / n), (int) (sg / n), (int) (sb / n));
				for (int y = by; y < ey; y++) {
					for (int x = bx; x < ex; x++) {
						px[y * w + x] = c;
					}
				}
			}
		}
	}

	private static void oneColor(int[] px, float hue, float tolerance) {
		float[] hsv = new float[3];
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			android.graphics.Color.RGBToHSV(red(c), green(c), blue(c), hsv);
			float d = Math.abs(hsv[0] / 360f - hue);
			d = Math.min(d, 1 - d);
			float k = d <= tolerance ? 1 : Math.max(0, 2 - d / tolerance);
			k *= Math.min(1, hsv[1] * 4);
			int g = gray(c);
			px[i] = mix(argb(alpha(c), g, g, g), c, k);
		}
	}

	/**
	 * Grey pencil drawing: the grey image dodged by its blurred negative.
	 */
	private static int[] sketch(int[] px, int w, int h) {
		int[] neg = new int[px.length];
		int[] g = new int[px.length];
		for (int i = 0; i < px.length; i++) {
			g[i] = gray(px[i]);
			neg[i] = argb(255, 255 - g[i], 255 - g[i], 255 - g[i]);
		}
		neg = blur(neg, w, h, Math.max(2, Math.min(w, h) / 100));
		for (int i = 0; i < px.length; i++) {
			int ib = red(neg[i]);
			g[i] = ib >= 255 ? 255 : Math.min(255, g[i] * 255 / (255 - ib));
		}
		return g;
	}

	private static void colorSketch(int[] px, int w, int h) {
		int[] s = sketch(px, w, h);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			px[i] = argb(alpha(c), s[i] * (red(c) + 255) / 510, s[i] * (green(c) + 255) / 510, s[i] * (blue(c) + 255) / 510);
		}
	}

	private static int posterize(int v, int levels) {
		int step = 255 / (levels - 1);
		return Math.round(v / (float) step) * step;
	}

	private static void inkColor(int[] px, int w, int h) {
		int[] s = sketch(px, w, h);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			px[i] = argb(alpha(c), s[i] * posterize(red(c), 3) / 255, s[i] * posterize(green(c), 3) / 255, s[i] * posterize(blue(c), 3) / 255);
		}
	}

	private static void chinesePainting(int[] px, int w, int h) {
		int[] s = sketch(px, w, h);
		int[] b = blur(px, w, h, 2);
		for (int i = 0; i < px.length; i++) {
			int g = posterize(gray(b[i]), 6) * s[i] / 255;
			px[i] = argb(alpha(px[i]), g, g, g);
		}
	}

	private static void cartoon(int[] px, int w, int h) {
		int[] b = blur(px, w, h, 2);
		int[] g = new int[px.length];
		for (int i = 0; i < px.length; i++) {
			g[i] = gray(b[i]);
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int xl = Math.max(0, x - 1), xr = Math.min(w - 1, x + 1), yu = Math.max(0, y - 1) * w, yd = Math.min(h - 1, y + 1) * w;
				int gx = g[yu + xr] + 2 * g[y * w + xr] + g[yd + xr] - g[yu + xl] - 2 * g[y * w + xl] - g[yd + xl];
				int gy = g[yd + xl] + 2 * g[yd + x] + g[yd + xr] - g[yu + xl] - 2 * g[yu + x] - g[yu + xr];
				int c = b[i];
				px[i] = Math.abs(gx) + Math.abs(gy) > 120 ? argb(alpha(px[i]), 0, 0, 0)
						: argb(alpha(px[i]), posterize(red(c), 4), posterize(green(c), 4), posterize(blue(c), 4));
			}
		}
	}

	/**
	 * Skin tones (YCbCr range) are smoothed half way and every pixel lifted a little.
	 */
	private static void beautify(int[] px, int w, int h) {
		int[] b = blur(px, w, h, 2);
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int cb = 128 + (-43 * red(c) - 85 * green(c) + 128 * blue(c)) / 256;
			int cr = 128 + (128 * red(c) - 107 * green(c) - 21 * blue(c)) / 256;
			if (cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173) {
				c = mix(c, b[i], 0.5f);
			}
			px[i] = argb(alpha(c), red(c) + (255 - red(c)) * 15 / 100, green(c) + (255 - green(c)) * 15 / 100,
					blue(c) + (255 - blue(c)) * 15 / 100);
		}
	}

	private static void blendMask(int[] px, int[] mask, boolean screen) {
		if (mask == null || mask.length != px.length) {
			return;
		}
		for (int i = 0; i < px.length; i++) {
			int c = px[i], m = mask[i];
			int r = screen ? 255 - (255 - red(c)) * (255 - red(m)) / 255 : red(c) * red(m) / 255;
			int g = screen ? 255 - (255 - green(c)) * (255 - green(m)) / 255 : green(c) * green(m) / 255;
			int b = screen ? 255 - (255 - blue(c)) * (255 - blue(m)) / 255 : blue(c) * blue(m) / 255;
			px[i] = mix(c, argb(alpha(c), r, g, b), alpha(m) / 255f);
		}
	}
}
