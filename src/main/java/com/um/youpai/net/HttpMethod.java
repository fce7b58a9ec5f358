/*
 * Chooses which HttpUtil call HttpRequestTask.sendRequest makes.
 */
package com.um.youpai.net;

public enum HttpMethod {
	GET, POST
}
