package com.um.youpai.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class BitmapUtil {

	public static void recycle(Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	public static boolean isSameValue(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Width and height of the image file, -1 each when it can't be read. */
	public static int[] getImageSize(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[] { o.outWidth, o.outHeight };
	}

	/** Whether a readable image is at path. */
	public static boolean exists(String path) {
		return getImageSize(path)[0] > 0;
	}

	/**
	 * Decodes a content://, file:// or plain path image to fit within maxW x maxH (either way
	 * round), turned upright by its EXIF orientation. outPath[0], when given, gets the file path.
	 */
	public static Bitmap loadBitmap(Context context, String uri, int maxW, int maxH, String[] outPath)
			throws URISyntaxException, IOException {
		String path = null;
		if (uri.startsWith("content:")) {
			Cursor c = context.getContentResolver().query(Uri.parse(uri),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					path = c.getString(0);
				}
				c.close();
			}
		} else if (uri.startsWith(ASSET_URI)) {
			// the app's built-in materials: read from its assets, no file path
		} else if (uri.startsWith("file:")) {
			path = new URI(uri).getPath();
		} else {
			path = uri;
		}
		if (outPath != null) {
			outPath[0] = path;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		decode(context, uri, path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		o.inSampleSize = sampleSize(o.outWidth, o.outHeight, maxW, maxH);
		o.inJustDecodeBounds = false;
		Bitmap b = decode(context, uri, path, o);
		if (b == null) {
			return null;
		}
		int degree = 0;
		if (path != null) {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		}
		return transform(b, maxW, maxH, degree, false);
	}

	public static Bitmap decodeBitmap(Context context, String uri, int maxW, int maxH, String[] outPath)
			throws URISyntaxException, IOException {
		return loadBitmap(context, uri, maxW, maxH, outPath);
	}

	public static Bitmap loadScaledBitmap(Context context, String uri, int maxW, int maxH, String[] outPath)
			throws URISyntaxException, IOException {
		return loadBitmap(context, uri, maxW, maxH, outPath);
	}

	public static Bitmap loadThumbnail(Context context, String uri, int maxW, int maxH, String[] outPath)
			throws URISyntaxException, IOException {
		return loadBitmap(context, uri, maxW, maxH, outPath);
	}

	private static final String ASSET_URI = "file:///android_asset/";

	private static Bitmap decode(Context context, String uri, String path, BitmapFactory.Options o)
			throws IOException {
		if (path != null) {
			return BitmapFactory.decodeFile(path, o);
		}
		InputStream in = uri.startsWith(ASSET_URI) ? context.getAssets().open(uri.substring(ASSET_URI.length()))
				: context.getContentResolver().openInputStream(Uri.parse(uri));
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}

	/** The power of two that brings w x h within the box, which may be turned either way. */
	private static int sampleSize(int w, int h, int maxW, int maxH) {
		if (maxW <= 0 || maxH <= 0) {
			return 1;
		}
		int longMax = Math.max(maxW, maxH);
		int shortMax = Math.min(maxW, maxH);
		int longSide = Math.max(w, h);
		int shortSide = Math.min(w, h);
		int s = 1;
		while (longSide / (s * 2) >= longMax && shortSide / (s * 2) >= shortMax) {
			s *= 2;
		}
		return s;
	}

	/** Rotates (and mirrors) b and scales it down to fit the box; b is recycled when replaced. */
	private static Bitmap transform(Bitmap b, int maxW, int maxH, int degree, boolean mirror) {
		int w = b.getWidth();
		int h = b.getHeight();
		int rw = degree % 180 == 0 ? w : h;
		int rh = degree % 180 == 0 ? h : w;
		float scale = maxW <= 0 || maxH <= 0 ? 1f : Math.min(1f, Math.min(Math.max(maxW, maxH) / (float) Math.max(rw, rh),
				Math.min(maxW, maxH) / (float) Math.min(rw, rh)));
		if (degree == 0 && !mirror && scale >= 1f) {
			return b;
		}
		Matrix m = new Matrix();
		m.postScale(mirror ? -scale : scale, scale);
		m.postRotate(degree);
		Bitmap r = Bitmap.createBitmap(b, 0, 0, w, h, m, true);
		if (r != b) {
			b.recycle();
		}
		return r;
	}

	public static Bitmap rotate(Bitmap b, int degree) {
		Matrix m = new Matrix();
		m.postRotate(degree);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}

	/**
	 * Decodes a camera JPEG of picW x picH to fit maxW x maxH, turned by rotation and mirrored for
	 * the front camera.
	 */
	public static Bitmap decodeRotated(byte[] data, int picW, int picH, int maxW, int maxH,
			int rotation, boolean mirror) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = sampleSize(picW, picH, maxW, maxH);
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, o);
		return b == null ? null : transform(b, maxW, maxH, rotation, mirror);
	}

	/**
	 * Writes a JPEG of the image at path, within maxW x maxH and at most maxBytes where the
	 * quality allows, to a new file in the temp folder, and returns that file's path.
	 */
	public static String compressImage(String path, long maxBytes, int maxW, int maxH) {
		Bitmap b;
		try {
			b = loadBitmap(null, path, maxW, maxH, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (b == null) {
			return null;
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int quality = 90;
		b.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			b.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		b.recycle();
		String target = PathConfig.tempDir + System.currentTimeMillis() + "_" + out.size() + ".jpg";
		return PathConfig.writeFile(target, out.toByteArray(), 0, out.size()) ? target : null;
	}

	/** Writes data, or else bmp in the format, to dir/name. */
	public static boolean saveBitmap(String dir, String name, Bitmap bmp, byte[] data, int quality,
			Bitmap.CompressFormat format) {
		new File(dir).mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				if (data != null) {
					out.write(data);
					return true;
				}
				return bmp.compress(format, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean saveBitmap(String dir, String name, Bitmap bmp, byte[] data,
			Bitmap.CompressFormat format) {
		return saveBitmap(dir, name, bmp, data, 100, format);
	}

	public static boolean saveBitmap(Bitmap bmp, String path, int quality) {
		File f = new File(path);
		return saveBitmap(f.getParent(), f.getName(), bmp, null, quality, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * Saves the photo to directory/filename (jpegData if given, else source) with the rotation in
	 * degree[0] recorded, and adds it to the media store. Returns its content URI (its file URI when
	 * the media store refuses it), or null when the file could not be written.
	 */
	public static Uri saveImage(ContentResolver cr, String title, long dateTaken, Location location,
			String directory, String filename, Bitmap source, byte[] jpegData, int[] degree,
			int quality, Bitmap.CompressFormat format) {
		if (!saveBitmap(directory, filename, source, jpegData, quality, format)) {
			return null;
		}
		File file = new File(directory, filename);
		int orientation = degree == null ? 0 : degree[0];
		if (orientation != 0 && format == Bitmap.CompressFormat.JPEG) {
			try {
				ExifInterface exif = new ExifInterface(file.getPath());
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation == 90
						? ExifInterface.ORIENTATION_ROTATE_90 : orientation == 180
						? ExifInterface.ORIENTATION_ROTATE_180 : ExifInterface.ORIENTATION_ROTATE_270));
				exif.saveAttributes();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE,
				format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
		values.put(MediaStore.Images.Media.ORIENTATION, orientation);
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.SIZE, file.length());
		if (location != null) {
			values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
			values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
		}
		Uri uri = null;
		try {
			uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri != null ? uri : Uri.fromFile(file);
	}

	public static Uri saveImage(ContentResolver cr, String title, long dateTaken, Location location,
			String directory, String filename, Bitmap source, byte[] jpegData, int[] degree,
			Bitmap.CompressFormat format) {
		return saveImage(cr, title, dateTaken, location, directory, filename, source, jpegData,
				degree, 75, format);
	}

	/** The drawables side by side, gap pixels apart, in one bitmap; null for no ids. */
	public static Bitmap combineImages(Context context, List<Integer> resIds, int gap) {
		List<Bitmap> icons = new ArrayList<Bitmap>();
		int width = 0;
		int height = 0;
		for (Integer id : resIds) {
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), id);
			if (b != null) {
				icons.add(b);
				width += b.getWidth();
				height = Math.max(height, b.getHeight());
			}
		}
		if (icons.isEmpty()) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(width + gap * (icons.size() - 1), height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		int x = 0;
		for (Bitmap b : icons) {
			canvas.drawBitmap(b, x, (height - b.getHeight()) / 2, null);
			x += b.getWidth() + gap;
			b.recycle();
		}
		return result;
	}
}
