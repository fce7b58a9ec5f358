/*
 * Java side of the native UMPhoto library, which is loaded once when the class is first used. The
 * constructor initialises the native engine, and ProcessEffect works only if that call returned
 * zero or more. For each effect call it keeps the source and destination bitmaps in fields while
 * the call runs. It re-sends mask images only when the op object or the source size has changed,
 * then passes a flattened JNIOpConfig to native code. The two setters keep mNativeUseGL bits here,
 * and bit 0x02 decides whether a time stamp is drawn on masks.
 */
package com.um.photoengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 类功能描述：JNI层算法操作类
 *
 */
public class UMPhotoJNI {

    static {
        System.loadLibrary("UMPhoto");
    }
    
    private static final String TAG = "UMPhotoJNI"; 
    
    private int mNativeUseGL = 0;
    private int mNativeContext = 0;
    private Bitmap mNativeSrc;
    private Bitmap mNativeDst;
    private long mTime;
    private boolean mIsInit = false;
    private int mLastWidth = 0;
    private int mLastHeight = 0;
    /**
     * Compared by reference, so a new EffectOp with the same contents still reloads its masks.
     */
    private EffectOp mLastOp = null;
    
    /**
    * 功能描述：初始化JNI层算法引擎
    */
    UMPhotoJNI() {
    mIsInit = nativeInit() >= 0;        
    }
    /**
     * 释放资源
     */
    public void Release() {
    nativeRelease();
    mIsInit = false;
    }
    /**
     * 将指定区域渲染到bitmap
     */
    public void Render(Bitmap bitmap, int startX, int startY, int width, int height) {
        nativeRender(bitmap, startX, startY, width, height);
    }
    /**
     * 重置引擎
     */
    public void Reset() {
        nativeReset();
    } 
    /**
     * 像数据转变
     * @param buffer src，bitmap dst
     */
    public void ConvertToARGB(ConvertBuffer buffer, Bitmap bitmap) {
        nativeConvertToARGB(buffer.getData(), buffer.getWidth(), buffer.getHeight(), buffer.getCropX(), 
        buffer.getCropWidth(), buffer.getCropHeight(), bitmap);
    }
    /**
     * 对图片释放某个效果
     * @param op
     */
    public void ProcessEffect(Bitmap src, Bitmap dst, EffectOp op) {
        if (mIsInit) {
            mNativeSrc = src;
            mNativeDst = dst;        
            int width = mNativeSrc.getWidth();
            int height = mNativeSrc.getHeight();
            // Masks are decoded and uploaded on the first call, and again only when the op object
            // or the source size changes. mNativeSrc must be set first because SetMaskBmp scales
            // masks to it.
            if (mLastOp != op || width != mLastWidth || height != mLastHeight) {
                SetMaskBmp(op);
                mLastOp = op;
                mLastWidth = width;
                mLastHeight = height;
            }
            nativeProcessImage(new JNIOpConfig(op));        
            // Cleared after the native call so the bitmaps are not held between calls.
            mNativeSrc = null;
            mNativeDst = null;
        }
    }

    private void DrawTime(Canvas canvas) {        
        if (canvas != null) {
        Paint paint = new Paint();                
        SimpleDateFormat sdf = new SimpleDateFormat ( "yyyy-MM-dd HH:mm");
        // Position and font size scale from a 480x640 reference, and the font uses the smaller
        // factor. Example: a 960x1280 canvas gives factor 2 on both axes, text at (480, 1220) and
        // size 44.
        float scalex = canvas.getWidth() / 480.0f;
        float scaley = canvas.getHeight() / 640.0f;
        int x = (int)(240 * scalex);
        int y = (int)(610 * scaley);
        int font = 22;
        if (scalex < scaley) { 
            font = (int)(font * scalex);
        } else {
            font = (int)(font * scaley);
        }
        paint.setColor(0xFF808080);
        paint.setTextSize(font);
        canvas.drawText(sdf.format(new Date()), x, y, paint);        
        }
    }


    private void SetMaskBmp(EffectOp op) {
        if (op != null && op.inputs != null) {
            for (int i = 0; i < op.inputs.length; i++) {
                Object obj = op.inputs[i];
                // Each stream input is decoded as ARGB_8888, drawn into the cleared destination
                // bitmap and sent with its index i. Streams that fail to decode are skipped.
                if (obj != null && obj instanceof InputStream) {
                                 Bitmap maskBgBitmap;
                     InputStream is = (InputStream)obj;
                     BitmapFactory.Options opt=new BitmapFactory.Options();
                     opt.inSampleSize=1;
                     opt.inPreferredConfig=Bitmap.Config.ARGB_8888;
                     maskBgBitmap=BitmapFactory.decodeStream(is, null, opt);
                     if (maskBgBitmap == null) {
                         continue;
                     }
                     int imgWidth = maskBgBitmap.getWidth();
                     int imgHeight = maskBgBitmap.getHeight();                     
                     // A mask whose size differs from the source is stretched on each axis on its
                     // own. For example, a 640x480 mask on a 1280x720 source gets sx 2 and sy 1.5.
                     if (mNativeSrc != null && (mNativeSrc.getHeight() != imgHeight || mNativeSrc.getWidth() != imgWidth)) {                                   
                     Matrix mx = new Matrix();             
                 float sx = ((float) mNativeSrc.getWidth()) / imgWidth;
                 float sy = ((float) mNativeSrc.getHeight()) / imgHeight;
                    mx.setScale(sx, sy);
                    Canvas canvas = new Canvas(mNativeDst);
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(maskBgBitmap, mx, null);
                    if (op.subType == SubType.eSubTypeEffectPhotoInTime) {
                       if ((mNativeUseGL & 0x02) != 0)
                           DrawTime(canvas);
                    }
                     maskBgBitmap.recycle();
                     } else {
                     Canvas canvas = new Canvas(mNativeDst);
                         canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                     canvas.drawBitmap(maskBgBitmap, 0, 0, null);
                     if (op.subType == SubType.eSubTypeEffectPhotoInTime) {
                         if ((mNativeUseGL & 0x02) != 0)
                             DrawTime(canvas);
                      }
                     maskBgBitmap.recycle();
                     }
                     // The destination bitmap carries each mask, so its earlier contents are
                     // cleared and overwritten in this loop.
                     nativeSetMask(op.type.getValue(), op.subType.getValue(), i, mNativeDst);  
                }
            }
        }
    }
	
    /**
     * Sets or clears only bit 0x01 of mNativeUseGL and leaves the other bits as they are.
     */
    public void SetFirstUseGLFilter(boolean bUse) {
        if (bUse) {
        mNativeUseGL |= 0x01;
        } else {
        mNativeUseGL &= (~0x01);
        }    
    }

    /**
     * Bit 0x02 of mNativeUseGL also turns on the time stamp for the photo-in-time subtype in
     * SetMaskBmp.
     */
    public void SetUseGLRender(boolean bUse) {
        if (bUse) {
        mNativeUseGL |= 0x02;
        } else {
        mNativeUseGL &= (~0x02);
        }        
    }
	
    /**
     * 类功能描述：JNI层算法操作辅助类
     *
     */	
    class JNIOpConfig {
        int type;
        int subtype;
        int mode;
        int ltrb[];
        float param[];
        Object inputs[];

        /**
         * Copies the op's enums as their integer values, and its rectangle and parameters, into
         * arrays; inputs shares the op's own array rather than a copy.
         */
        JNIOpConfig(EffectOp op) {
            type = op.type.getValue();
            subtype = op.subType.getValue();
            mode = op.mode;
            ltrb = new int[4];
            ltrb[0] = op.left;
            ltrb[1] = op.top;
            ltrb[2] = op.right;
            ltrb[3] = op.bottom;

            param = new float[4];
            param[0] = op.paramA;
            param[1] = op.paramB;
            param[2] = op.paramC;
            param[3] = op.paramD;
            inputs = op.inputs;
        }
    }    

    /**
     * JNI binds these declarations to native functions by name and signature, so a changed
     * parameter list here needs the same change in the library.
     */
    private native int nativeConvertToARGB(byte[] in, int inWidth, int inHeight, int corpY, int outWidth, int outHeight, Bitmap out);
    private native int nativeInit();
    private native int nativeProcessImage(JNIOpConfig op);
    private native int nativeRelease();
    private native int nativeRender(Bitmap out, int startX, int startY, int width, int height);
    private native int nativeReset();
    private native int nativeSetMask(int type, int subType, int index, Bitmap mask);
}
