package com.um.youpai.net;

public class ApiHost {

	/**
	 * Debug mode uses a fixed address; both modes use port 80. The system properties
	 * youpai.api.host and youpai.api.port override both.
	 */
	public static final String host = System.getProperty("youpai.api.host", ApiParams.debugMode ? "203.0.113.10"
			: "account.photo-service.example");

	public static final int port = Integer.getInteger("youpai.api.port", ApiParams.debugMode ? 80 : 80);

}
