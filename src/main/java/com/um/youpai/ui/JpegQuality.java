package com.um.youpai.ui;

/**
 * JPEG quality preference values: "normal", "fine", "superfine", or a number.
 */
class JpegQuality {

	static int parseQuality(String value) {
		if ("superfine".equals(value)) {
			return 95;
		} else if ("fine".equals(value)) {
			return 85;
		} else if ("normal".equals(value)) {
			return 75;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 85;
		}
	}
}
