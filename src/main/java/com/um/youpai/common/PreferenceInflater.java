package com.um.youpai.common;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Builds a camera preference tree from an XML resource whose element names are the classes of this
 * package (PreferenceElementGroup, PreferenceElement, IconListPreference), groups nesting.
 */
class PreferenceInflater {
	private final Context context;

	PreferenceInflater(Context context) {
		this.context = context;
	}

	/**
	 * Returns the root element of the resource.
	 */
	public CameraPreference inflate(int resId) {
		XmlResourceParser parser = context.getResources().getXml(resId);
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			ArrayList<CameraPreference> stack = new ArrayList<CameraPreference>();
			CameraPreference root = null;
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					CameraPreference pref = (CameraPreference) Class.forName("com.um.youpai.common." + parser.getName())
							.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
					if (stack.isEmpty()) {
						root = pref;
					} else {
						((PreferenceElementGroup) stack.get(stack.size() - 1)).addPreference(pref);
					}
					stack.add(pref);
				} else if (type == XmlPullParser.END_TAG) {
					stack.remove(stack.size() - 1);
				}
			}
			return root;
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot inflate camera preferences " + resId, e);
		} finally {
			parser.close();
		}
	}
}
