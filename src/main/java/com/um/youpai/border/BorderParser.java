/*
 * Loads a border package, either from the app's assets when resourceFlag is 0 or from its cache
 * file in borderDir, and reads it as TLV data. Tag 1 holds a JSON string with the border type and,
 * for type 8001, a list of named element rectangles; tag 2 holds the encoded border image, which
 * is decoded into bitmap. parse fills borderType, elements and bitmap, while parseHeader reads the
 * same data but sets only borderType and bitmap. The public fields are overwritten on each call,
 * but elements is only added to, or cleared on a JSON error.
 */
package com.um.youpai.border;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.um.youpai.App;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.net.TlvReader;
import com.um.youpai.util.PathConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BorderParser {

	public int borderType;
	public Bitmap bitmap;
	/**
	 * Keyed by element name: a duplicate name replaces the earlier entry, and a missing name is
	 * stored under the empty key that optString returns.
	 */
	public HashMap<String, BorderElement> elements = new HashMap<String, BorderElement>();

	/**
	 * Missing x, y, w or h values default to 0 through optInt; a missing elements array throws
	 * JSONException, which parse handles by clearing elements.
	 */
	private void parseElements(JSONObject tlvDate) throws JSONException {
		JSONArray array = tlvDate.getJSONArray("elements");
		for (int i = 0; i < array.length(); i++) {
			JSONObject element = array.getJSONObject(i);
			BorderElement borderElement = new BorderElement(this);
			String elementName = element.optString("name");
			borderElement.x = element.optInt("x");
			borderElement.y = element.optInt("y");
			borderElement.w = element.optInt("w");
			borderElement.h = element.optInt("h");
			elements.put(elementName, borderElement);
		}
	}

	private void parseOther(JSONObject tlvDate) {

	}

	public void parse(ResourceItem request) {
		byte[] data = null;
		if (request.resourceFlag == 0) {
			try {
				String urlPath = request.resourceUrl;
				String assetsPath = urlPath.substring("file:///android_asset".length() + 1);
				InputStream input = App.getInstance().getResources().getAssets()
						.open(assetsPath);
				data = PathConfig.readStream(input);
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Remote borders are read from the local cache file whose path BorderUrls derives from
			// the resource URL; nothing is downloaded here.
			String urlPath = BorderUrls.buildUrl(request.resourceUrl);
			data = PathConfig.readBytes(urlPath);
		}

		// Null or empty data leaves borderType, elements and bitmap as they were.
		if (data != null && data.length > 0) {
			ByteBuffer buf = ByteBuffer.wrap(data);
			buf.put(data, 0, data.length);

			TlvReader tlvReader = new TlvReader();
			tlvReader.load(buf, "utf-8");

			// Tag 1 is read as UTF-8 text holding the JSON parameters.
			String borderParams = tlvReader.getString(1);
			try {
				JSONObject tlvDate = new JSONObject(borderParams);
				if (tlvDate != null) {
					borderType = tlvDate.optInt("type");
					// Only type 8001 fills elements; any other type leaves the map as it was.
					if (borderType == elementsType) {
						parseElements(tlvDate);
					} else if (borderType == otherType) {
						parseOther(tlvDate);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON or a bad element entry drops every element parsed so far, so a
				// partial list is not kept.
				elements.clear();
			}

			Log.v("BorderParser:" + borderParams, "--");
			byte[] border = tlvReader.getBytes(2);
			// Tag 2 carries the image bytes; decodeByteArray returns null when they cannot be
			// decoded, leaving bitmap null.
			bitmap = BitmapFactory.decodeByteArray(border, 0, border.length);

		}
	}

	/**
	 * Type codes compared with the JSON type field; BorderTask uses the same values to choose a
	 * rendering path.
	 */
	public static int elementsType = 8001;
	public static int otherType = 1001;

	/**
	 * Uses the same loading and TLV steps as parse but skips element parsing, so elements keeps
	 * whatever it held; a JSON error is only printed.
	 */
	public void parseHeader(ResourceItem request) {
		byte[] data = null;
		if (request.resourceFlag == 0) {
			try {
				String urlPath = request.resourceUrl;
				String assetsPath = urlPath.substring("file:///android_asset".length() + 1);
				InputStream input = App.getInstance().getResources().getAssets()
						.open(assetsPath);
				data = PathConfig.readStream(input);
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			String urlPath = BorderUrls.buildUrl(request.resourceUrl);
			data = PathConfig.readBytes(urlPath);
		}

		if (data != null && data.length > 0) {
			ByteBuffer buf = ByteBuffer.wrap(data);
			buf.put(data, 0, data.length);

			TlvReader tlvReader = new TlvReader();
			tlvReader.load(buf, "utf-8");

			String borderParams = tlvReader.getString(1);
			try {
				JSONObject tlvDate = new JSONObject(borderParams);
				if (tlvDate != null) {
					borderType = tlvDate.optInt("type");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.v("BorderParser:" + borderParams, "--");
			byte[] border = tlvReader.getBytes(2);
			bitmap = BitmapFactory.decodeByteArray(border, 0, border.length);

		}
	}

}
