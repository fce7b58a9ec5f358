package com.um.youpai.ui;

import java.io.Serializable;

/**
 * A materials category: its type id (101 borders, 103 pendants, 201 puzzle backgrounds), the text
 * shown for it and the server's order type.
 */
public class MaterialFilter implements Serializable {

	public int type;
	public String text;
	public int orderType;

	public MaterialFilter(int type, String text, int orderType) {
		this.type = type;
		this.text = text;
		this.orderType = orderType;
	}
}
