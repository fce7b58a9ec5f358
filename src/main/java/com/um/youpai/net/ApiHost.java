package com.um.youpai.net;

public class ApiHost {

	/**
	 * Debug mode uses a fixed address; both modes use port 80.
	 */
	public static final String host = ApiParams.debugMode ? "203.0.113.10"
			: "account.photo-service.example";

	public static final int port = ApiParams.debugMode ? 80 : 80;

}
