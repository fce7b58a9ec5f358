/*
 * Lays out its first child centred, at a size fitted to an aspect ratio, and lets the user drag
 * and pinch a crop rect over it, drawn as two circles. onMeasure fixes the size and the initial
 * rect once, until setAspectRatio resets them. onLayout places child 0 and then notifies the
 * SizeChangedListener. setPreView supplies the sides that onMeasure turns into the scale used by
 * getDisplayRect. The auto-photo countdown shares autoPhotoBitmap and autoTakePhoto with
 * AutoPhotoHandler.
 */
package com.um.youpai.mgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.um.widget.ShapeTouchListener;
import com.um.youpai.R;

public class PreviewFrameLayout extends ViewGroup {

    private SizeChangedListener sizeChangedListener;
    /**
     * Width over height; 0 keeps the measured size unchanged.
     */
    private double aspectRatio = 3.0 / 4.0;

    /**
     * Cached fitted size; a viewWidth of 0 makes onMeasure recompute it and the crop rect.
     */
    private int viewHeight;
    private int viewWidth;

    private ShapeTouchListener highlightTouchListener;

    /**
     * Crop rect in view coordinates, created in the first onMeasure, so drawing or touch handling
     * must not run before the first measure.
     */
    private RectF previewRect;
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    private final int MODE_NONE = 0;
    private final int MODE_DRAG = 1;
    private final int MODE_ZOOM = 2;
    private int touchMode = MODE_NONE;
    /**
     * In drag mode the last finger position; in zoom mode touchX holds half the distance between
     * the two fingers instead.
     */
    private float touchX;
    private float touchY;
    /**
     * Smallest side, in pixels, that a pinch leaves the crop rect.
     */
    private final int touchSlop = 50;

    /**
     * Sorted sides from setPreView; both must be nonzero for onMeasure to update scale.
     */
    private int previewLongSide;
    private int previewShortSide;

    private boolean hideDrawRect = false;
    private Paint paint;
    /**
     * View pixels per preview pixel; getScaledRect divides the crop rect by it.
     */
    private float scale = 1.0f;
    Bitmap autoPhotoBitmap = null;
    Handler autoTakeHandler = new AutoPhotoHandler(this);
    boolean autoTakePhoto = false;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public RectF getDisplayRect() {
        return getScaledRect(scale);
    }

    /**
     * Divides every coordinate by scale, so scale 2 turns (100,100,400,400) into (50,50,200,200).
     */
    public RectF getScaledRect(float scale) {
        RectF scaledRect = new RectF(previewRect);
        Matrix matrix = new Matrix();
        matrix.postScale(1 / scale, 1 / scale);
        matrix.mapRect(scaledRect);
        return scaledRect;
    }

    public void drawCropCircles(Canvas canvas) {
        if (hideDrawRect) {
            // Alpha 0 still draws the circles but makes them invisible.
            paint.setAlpha(0);
        } else {
            paint.setAlpha(255);
        }

        RectF src = previewRect;
        float w = src.width();
        float h = src.height();
        // The outer circle spans the rect's width and the inner one has 75% of that radius, both
        // centred on the rect.
        canvas.drawCircle(src.left + w / 2, src.top + h / 2, w / 2, paint);
        canvas.drawCircle(src.left + w / 2, src.top + h / 2, w / 2 * 0.75f, paint);
    }

    public void drawAutoPhoto(Canvas canvas) {
        if (autoPhotoBitmap != null) {
            // getLeft and getTop place the view within its parent, so the bitmap is centred in the
            // parent's coordinates.
            int left = getLeft() + (getWidth() - autoPhotoBitmap.getWidth()) / 2;
            int top = getTop() + (getHeight() - autoPhotoBitmap.getHeight()) / 2;
            canvas.drawBitmap(autoPhotoBitmap, left, top, null);
        }
    }

    public boolean isAutoTakePhoto() {
        return autoTakePhoto;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres child 0 in the new bounds at the size cached by onMeasure, so the layout needs
        // at least one child.
        int w = r - l;
        int h = b - t;

        int previewWidth = viewWidth;
        int previewHeight = viewHeight;

        int nChildLeft = (w - previewWidth) / 2;
        int nChildTop = (h - previewHeight) / 2;

        View childView = getChildAt(0);
        // AT_MOST lets the child measure smaller, but layout then gives it the full preview size.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.AT_MOST);
        childView.measure(childWidthSpec, childHeightSpec);

        childView.layout(nChildLeft, nChildTop, nChildLeft + previewWidth,
                nChildTop + previewHeight);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The size and the initial crop rect are computed on the first measure, and again after
        // setAspectRatio changes the ratio; otherwise they are reused.
        if (viewWidth == 0 || viewHeight == 0) {
            int previewWidth = MeasureSpec.getSize(widthSpec);
            int previewHeight = MeasureSpec.getSize(heightSpec);

            if (aspectRatio == 0f) {
                // No aspect ratio: use the measured size unchanged.
            } else {
                // Get the padding.
                int hPadding = getPaddingLeft() + getPaddingRight();
                int vPadding = getPaddingBottom() + getPaddingTop();

                // Resize the preview frame with correct aspect ratio.
                previewWidth -= hPadding;
                previewHeight -= vPadding;
                // With 720x1280 and ratio 3/4, 720 > 960 is false, so height becomes 720 / 0.75 =
                // 960, giving 720x960.
                if (previewWidth > previewHeight * aspectRatio) {
                    previewWidth = (int) (previewHeight * aspectRatio + 0.5);
                } else {
                    previewHeight = (int) (previewWidth / aspectRatio + 0.5);
                }

                // Add the padding back.
                previewWidth += hPadding;
                previewHeight += vPadding;
            }

            viewWidth = previewWidth;
            viewHeight = previewHeight;
            // The initial rect is a centred square whose side is 75% of the width, so 720x960
            // gives side 540 at (90,210,630,750).
            int wh = (int) (previewWidth * 0.75f);
            previewRect = new RectF((previewWidth - wh) / 2, (previewHeight - wh) / 2,
                    (previewWidth + wh) / 2, (previewHeight + wh) / 2);
        }

        // Takes the smaller of the two fits, so a 720x960 view and a 1280x720 preview give
        // min(720/720, 960/1280) = 0.75.
        if (previewLongSide != 0 && previewShortSide != 0) {
            scale = Math.min((float) viewWidth / previewShortSide,
                    (float) viewHeight / previewLongSide);
        }
        // Reports the fitted size with the caller's measure modes.
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.getMode(widthSpec)),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.getMode(heightSpec)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the rect is hidden, touches get default handling and the rect does not move.
        if (hideDrawRect) {
            return super.onTouchEvent(event);
        }

        int action = event.getActionMasked();
        int pointerCount = event.getPointerCount();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Only a touch that starts inside the rect can drag it.
            if (!previewRect.contains(event.getX(), event.getY())) {
                touchMode = MODE_NONE;
            } else {
                touchX = event.getX();
                touchY = event.getY();
                touchMode = MODE_DRAG;
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (pointerCount == 2) {
                // Half the distance between the two fingers
                float x1 = event.getX(0);
                float x2 = event.getX(1);
                float y1 = event.getY(0);
                float y2 = event.getY(1);
                touchX = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) / 2;
                touchMode = MODE_ZOOM;
            } else {
                touchMode = MODE_NONE;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (pointerCount == 2 && touchMode == MODE_ZOOM) {
                // Pinch: resize the rect and keep its size within the view and above touchSlop
                float x1 = event.getX(0);
                float x2 = event.getX(1);
                float y1 = event.getY(0);
                float y2 = event.getY(1);
                float dis = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) / 2;
                // Insets by half the change: fingers 10 pixels further apart change dis by 5, so
                // each side moves out by 2.5 and the rect grows by 5 in each dimension.
                previewRect.inset((touchX - dis) / 2, (touchX - dis) / 2);
                float sx = getWidth() - previewRect.width();
                float sy = getHeight() - previewRect.height();
                // When the rect is larger than the view, each side is inset by the excess.
                previewRect.inset(sx > 0 ? 0 : -sx, sy > 0 ? 0 : -sy);
                sx = previewRect.width() - touchSlop;
                sy = previewRect.height() - touchSlop;
                // When a side is shorter than touchSlop, insetting by the negative shortfall grows
                // the rect again.
                previewRect.inset(sx > 0 ? 0 : sx, sy > 0 ? 0 : sy);
                // The listener is told only when the distance actually changed.
                if (highlightTouchListener != null && touchX != dis) {
                    highlightTouchListener.onTouchDown(event, null, 0, 0, null);
                }
                touchX = dis;
            } else if (pointerCount == 1 && touchMode == MODE_DRAG) {
                // Drag: move the rect, keeping its centre inside the view
                previewRect.offset(event.getX() - touchX, event.getY() - touchY);
                // sx is the centre's x, so a centre left of 0 is moved to 0 (likewise for y).
                float sx = previewRect.left - -previewRect.width() / 2;
                float sy = previewRect.top - -previewRect.height() / 2;
                previewRect.offset(sx > 0 ? 0 : -sx, sy > 0 ? 0 : -sy);
                // sx is the centre's x minus the width, so a centre past the right edge is moved
                // back onto it (likewise for the bottom).
                sx = previewRect.right - (getWidth() + previewRect.width() / 2);
                sy = previewRect.bottom - (getHeight() + previewRect.height() / 2);
                previewRect.offset(sx > 0 ? -sx : 0, sy > 0 ? -sy : 0);
                // The listener is told only when both coordinates changed.
                if (highlightTouchListener != null && touchX != event.getX()
                        && touchY != event.getY()) {
                    highlightTouchListener.onTouchDown(event, null, 0, 0, null);
                }
                touchX = event.getX();
                touchY = event.getY();
            }
            break;
        case MotionEvent.ACTION_UP:
        // Any finger lifting ends the gesture and resets tracking; 6 is the value of
        // ACTION_POINTER_UP.
        case 0x0106:
        case 6:
            touchMode = MODE_NONE;
            touchX = touchY = 0;
            break;
        default:
            break;
        }
        // Consuming every event while the rect is shown keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setAspectRatio(double ratio) {
        // Negative ratios are rejected; 0 is allowed and turns off fitting.
        if (ratio < 0.0) {
            throw new IllegalArgumentException();
        }
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            // Clearing viewWidth makes the next onMeasure recompute the size and reset the crop
            // rect.
            viewWidth = 0;
            requestLayout();
        }
    }

    public void setAutoTakePhoto(boolean auto) {
        this.autoTakePhoto = auto;
        // Shows the first countdown image now; AutoPhotoHandler swaps in the next images at
        // one-second steps.
        if (autoTakePhoto) {
            autoPhotoBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.img_photograph_3);
            autoTakeHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void setHideDrawRect(boolean hide) {
        hideDrawRect = hide;
    }

    public void setOnHighlightViewTouchEvent(ShapeTouchListener listener) {
        this.highlightTouchListener = listener;
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    /**
     * The argument order does not matter because the sides are sorted; they take effect at the
     * next onMeasure.
     */
    public void setPreView(int width, int height) {
        previewLongSide = Math.max(width, height);
        previewShortSide = Math.min(width, height);
    }
}
