/*
 * Loads the native library Fd and exposes its fdSimilar entry point.
 */
package com.um.facedetect;

public class FdJni {

	static {
		System.loadLibrary("Fd");
	}

	public native int fdSimilar(String path1, String path2, String path3,
			double[] partresult);
}
