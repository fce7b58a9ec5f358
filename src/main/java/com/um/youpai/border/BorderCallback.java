/*
 * Receives the BorderResult that a BorderTask produces, including its failure codes.
 */
package com.um.youpai.border;

public interface BorderCallback {
	
	public void onResult(BorderResult data);
}
