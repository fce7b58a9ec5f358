/*
 * Joins name/value pairs into a query string such as a=1&b=2. Each name and value is URL-encoded
 * with the given charset, or left raw when the encoding is empty or null.
 */
package com.um.youpai.net;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public final class UrlParams {

	public static String buildQuery(ArrayList<BasicNameValuePair> params, String encoding) {
		boolean encodingEmpty = TextUtils.isEmpty(encoding);

		String query = "";

		StringBuilder query_sb = null;

		// An empty list returns an empty string, and a null list throws NullPointerException.
		if (params.size() > 0) {
			query_sb = new StringBuilder();
			for (int i = 0; i < params.size(); i++) {
				if (i != 0) {
					query_sb.append("&");
				}

				if (encodingEmpty) {
					query_sb.append(params.get(i).getName()).append("=")
							.append(params.get(i).getValue());
				} else {
					try {
						// URLEncoder turns a space into + and other reserved characters into
						// percent escapes, e.g. the value a b&c becomes a+b%26c.
						query_sb.append(URLEncoder.encode(params.get(i).getName(), encoding))
								.append("=")
								.append(URLEncoder.encode(params.get(i).getValue(), encoding));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			query = query_sb.toString();
		}

		return query;
	}

}
