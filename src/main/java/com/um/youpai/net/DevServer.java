package com.um.youpai.net;

public class DevServer {

	public static final String host = ApiParams.debugMode ? "192.168.10.11"
			: "media.photo-service.example";

	/**
	 * Release mode uses -1, debug mode 8086.
	 */
	public static final int port = ApiParams.debugMode ? 8086 : -1;

}
