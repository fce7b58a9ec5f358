package com.um.youpai.net;

public class DevServer {

	public static final String host = System.getProperty("youpai.media.host", ApiParams.debugMode ? "192.168.10.11"
			: "media.photo-service.example");

	/**
	 * Release mode uses -1, debug mode 8086. The system properties youpai.media.host and
	 * youpai.media.port override both.
	 */
	public static final int port = Integer.getInteger("youpai.media.port", ApiParams.debugMode ? 8086 : -1);

}
