package com.um.photoengine;

/**
 * Takes back the byte array of a converted preview frame, e.g. to queue it to the camera again.
 */
public interface PreviewBufferListener {
	public void releaseBuffer(byte[] buffer);
}
