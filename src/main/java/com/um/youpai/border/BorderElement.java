/*
 * Holds one named rectangle (x, y, w, h) read from the border JSON, together with the parser that
 * created it.
 */
package com.um.youpai.border;

public class BorderElement {
	final BorderParser parser;
	int x, y, w, h;

	public BorderElement(BorderParser parser) {
		this.parser = parser;
	}
}
