/*
 * Sets up an EGL display, config and context with an initial 480x640 pbuffer surface. It marks
 * itself ready only if the context was created and the GL driver reports non-power-of-two texture
 * support. resize later replaces that surface with a window surface on the holder, or with a
 * pbuffer of the new size, and makes it current; isSurfaceCurrent tells whether that worked.
 * drawBitmap draws through the holder's Canvas and does not use EGL. release tears down the
 * context, surface and display, while releaseSurface drops only the surface.
 */
package com.um.photoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * EGL上下文初始化类
 *
 */
class EglRenderer {
    private boolean ready;
    private boolean hasSurface;
    /**
     * True only after resize has created a surface and made it current; cleared whenever the
     * surface is destroyed.
     */
    private boolean surfaceCurrent;
    private int width;
    private int height;
    private int rotation;
    private GL10 gl;
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private Matrix matrix;
    /**
     * Key/value attribute lists, each ending in a terminator, passed as they stand to
     * eglCreateContext and eglChooseConfig.
     */
    int[] contextAttribs;
    int[] configAttribs;
    /**
     * Used only by drawBitmap, which checks its surfaceReady flag.
     */
    final EffectProcessor owner;

    /**
     * EGL初始化方法
     * @param owner
     * @param holder 为null时使用pbuffer
     */
    public EglRenderer(EffectProcessor owner, SurfaceHolder holder) {
        width = 0;
        height = 0;
        rotation = 0;
        hasSurface = false;
        ready = false;
        surfaceCurrent = false;
        // Index 1 is the value of the first attribute pair. It is replaced below according to
        // whether there is a holder.
        configAttribs = new int[]{12339, 4, 12352, 4, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12344};
        contextAttribs = new int[]{12440, 2, 12344};
        matrix = new Matrix();
        this.owner = owner;
        this.hasSurface = (holder != null);
        try {
            this.egl = (EGL10) EGLContext.getEGL();
        } catch (Throwable t) {
            // No EGL on this host: the renderer stays not ready and draws through the canvas.
            return;
        }
        this.display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];           
        egl.eglInitialize(display, version);
        // A renderer without a holder asks only for pbuffer support. With a holder it also needs
        // window support, so that the same config can back eglCreateWindowSurface in resize.
        if (!this.hasSurface) {
        	this.configAttribs[1] = EGL10.EGL_PBUFFER_BIT;
        } else {
        	this.configAttribs[1] = EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] configCount = new int[1];
        // Only one matching config is requested, and configs[0] serves the context and every
        // surface made later.
        this.egl.eglChooseConfig(this.display, this.configAttribs, configs, 1, configCount);
        this.eglConfig = configs[0];
        this.eglContext = this.egl.eglCreateContext(this.display, this.eglConfig, egl.EGL_NO_CONTEXT, this.contextAttribs);
        this.width = 480;
        this.height = 640;
        int[] attribs = new int[]{12375, this.width, 12374, this.height, 12344};
        this.eglSurface = this.egl.eglCreatePbufferSurface(this.display, this.eglConfig, attribs);
        if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) { 
            this.egl.eglMakeCurrent(this.display, this.eglSurface, this.eglSurface, this.eglContext);
        }
        this.gl = (GL10) this.eglContext.getGL();

		boolean npot = false;
		String extensions = gl.glGetString (GL10.GL_EXTENSIONS);
		String vendor =  gl.glGetString (GL10.GL_RENDERER); 

        // A substring match on either NPOT extension name, or a renderer string containing NVIDIA,
        // counts as support. Without it ready stays false and resize does nothing.
        if (extensions.contains("GL_OES_texture_npot") || extensions.contains("GL_IMG_texture_npot") || vendor.contains("NVIDIA")) {
            npot = true;
        }
        if (this.eglContext != null && this.eglContext != EGL10.EGL_NO_CONTEXT && npot) {
            this.ready = true;
        }
    }
    /**
     * 设置上下文环境旋转角度
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
    /**
     * 设置环境区域
     */
    public void resize(SurfaceHolder holder, int width, int height) {
        // Runs only when ready. A window renderer needs a holder and always rebuilds. A pbuffer
        // renderer rebuilds only on a size change, so resize(null, 480, 640) right after
        // construction does nothing.
        if (this.ready && (!this.hasSurface || holder != null) && (this.hasSurface || width != this.width || height != this.height)) {
            // With a holder, a zero width or height means the holder's current surface frame size
            // is used.
            if (holder != null && (width == 0 || height == 0)) {
                Rect rect1 = holder.getSurfaceFrame();
                width = rect1.width();
                height = rect1.height();
            }
            this.width = width;
            this.height = height;
            if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
                // The old surface is unbound before it is destroyed. surfaceCurrent stays false
                // unless the new surface is made current below.
                this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                this.egl.eglDestroySurface(this.display, this.eglSurface);
                this.eglSurface = null;
            }
            this.surfaceCurrent = false;
            if (this.hasSurface) {
                this.eglSurface = egl.eglCreateWindowSurface(this.display, this.eglConfig, holder, null);
            } else {
                int[] attribs = new int[]{12375, this.width, 12374, this.height, 12344};
                this.eglSurface = egl.eglCreatePbufferSurface(display, eglConfig, attribs);
            }
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE
                    && egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) {
                this.gl = (GL10)eglContext.getGL();
                this.surfaceCurrent = true;
            }
        }
    }
    /**
     * 在SurfaceView上绘制图片
     */
    public void drawBitmap(SurfaceHolder holder, Bitmap bitmap) {
        if (owner.surfaceReady && bitmap != null && holder != null) {
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            Rect rect = holder.getSurfaceFrame();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int width1 = rect.width();
            int height1 = rect.height();
            int rotation = this.rotation;
            float scale;
            if (rotation == 90 || rotation == 270) {
                // At 90 or 270 degrees the bitmap's sides swap, so each surface side is compared
                // with the opposite bitmap side. The larger ratio is taken so the picture covers
                // the whole surface and the overflow is cropped.
                scale = Math.max(((float)width1) / height, ((float)height1) / width);
            } else {
                scale = Math.max(((float)width1) / width, ((float)height1) / height);
            }
            // Rotate about the bitmap centre, scale, then shift that centre onto the surface
            // centre. Example: a 640x480 bitmap at 90 degrees on a 1080x1920 surface gives scale
            // max(2.25, 3) = 3 and a shift of (-420, 240). The centre (320, 240) scales to (960,
            // 720) and lands at (540, 960).
            this.matrix.reset();
            this.matrix.setRotate(rotation, width / 2, height / 2);
            this.matrix.postScale(scale, scale);
            this.matrix.postTranslate((width1 - width * scale) / 2, (height1 - height * scale) / 2);
            canvas.drawBitmap(bitmap, this.matrix, null);
            holder.unlockCanvasAndPost(canvas);
      }
    }
    /**
     * 查询EGL上下文环境是否准备好
     */
    public boolean isReady() {
        return this.ready;
    }
    /**
     * 查询EGL上下文是否已绑定Surface
     */
    public boolean isSurfaceCurrent() {
        return this.surfaceCurrent;
    }
    /**
     * 获取EGL上下文环境的宽
     */
    public int getWidth() {
        return this.width;
    }
    /**
     * 获取EGL上下文环境的高
     */
    public int getHeight() {
        return this.height;
    }
    /**
     * 获取EGL上下文环境旋转信息
     */
    public int getRotation() {
        return this.rotation;
    }
    /**
     * 释放资源
     */
    public void release() {
        if (this.egl == null) {
            return;
        }
        // Unbinds first so the context and surface are not current when destroyed; the display is
        // terminated last.
        this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (this.eglContext != null && this.eglContext != EGL10.EGL_NO_CONTEXT) {
            this.egl.eglDestroyContext(this.display, this.eglContext);
            this.eglContext = null;
        }
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglDestroySurface(this.display, this.eglSurface);
            this.eglSurface = null;
        }
        if (this.display != null && this.display != EGL10.EGL_NO_DISPLAY) {
            this.egl.eglTerminate(this.display);
            this.display = null;
        }
        this.hasSurface = false;
        this.ready = false;
        this.surfaceCurrent = false;
    }
    /**
     * 交换缓冲区（仅窗口Surface）
     */
    public void swapBuffers() {
        if (this.hasSurface) {
            this.egl.eglSwapBuffers(this.display, this.eglSurface);
        }
    }
    /**
     * 释放Surface资源
     */
    public void releaseSurface() {
        // ready is set only in the constructor, so from here on isReady stays false and resize
        // does nothing. The context and display are kept until release.
        this.ready = false;
        this.surfaceCurrent = false;
        if (this.egl == null) {
            return;
        }
        this.egl.eglMakeCurrent(this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (this.eglSurface != null && this.eglSurface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglDestroySurface(this.display, this.eglSurface);
            this.eglSurface = null;
        }
    }    
}
