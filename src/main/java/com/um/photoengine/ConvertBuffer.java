package com.um.photoengine;

/**
 * 
 * 类功能描述：转换成ARGB用的BUFFER
 *
 */
public class ConvertBuffer {
	
    private byte[] data;
    private int width;
    private int height;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;
    private boolean pixelDataDirty;
    private PreviewBufferListener pool;
	
    /**
     * The byte array belongs to pool p and is handed back to it on release. For a camera frame: w
     * unused (0), h flags (4 mirror for the front camera, 8 device quirk), x the rotation the
     * conversion applies, y the rotation the converted frame is shown at, cw x ch the NV21 size.
     */
    public ConvertBuffer(byte[] b, int w, int h, int x, int y, int cw, int ch, PreviewBufferListener p) {
        data = b;
        width = w;
        height = h;
        cropX = x;
        cropY = y;
        cropWidth = cw;
        cropHeight = ch;
        pixelDataDirty = false;
        pool = p;
    }
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getCropX() {
        return cropX;
    }
    
    public int getCropY() {
        return cropY;
    }
    
    public int getCropWidth() {
        return cropWidth;
    }
    
    public int getCropHeight() {
        return cropHeight;
    }
    
    public byte[] getData() {
        return data;
    }
  
    /**
     * The data goes back to the pool only when both pool and data exist. A second call does not
     * return it again because data is null by then.
     */
    public void release() {
        if (pool != null) {
            if (data != null) {
        		pool.releaseBuffer(data);
        	}
        }

        height = 0;
        cropX = 0;
        cropY = 0;
        cropWidth = 0;
        cropHeight = 0;
        data = null;
        // After release the buffer is marked dirty and has no data, so it must not be converted
        // again.
        pixelDataDirty = true;
    }
}
