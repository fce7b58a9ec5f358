/*
 * Shows a background bitmap with a stack of overlay pieces drawn on top, lets the user select and
 * drag them by touch, and flattens the result with capture. Pieces enter through addOverlay, which
 * appends them at the bottom of the stack. onTouchEvent moves the topmost hit piece to index 0,
 * stores the hit result in touchMode, and routes later move steps to that piece's dragBy. The same
 * touch code reports down, move, up and click to the two listeners. setFreeIndex writes a fixed
 * angle and rectangle into each piece's cropArea according to the piece count and preset, then
 * calls updateRect on every piece and redraws. setBackgroundBitmap must run before capture or
 * setFreeIndex, and onLayout passes the view's image matrix to every piece while a bitmap is
 * displayed.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A view that shows a background bitmap with a stack of RotatableCropOverlay pieces drawn over it. Touch
 * selects and moves the pieces, setFreeIndex places them by preset, and createResultBitmap
 * flattens everything into one bitmap. Stacking rule used everywhere here: index 0 of
 * highlightViews is the topmost piece.
 */
public class FreePuzzleImageView extends ImageViewTouchBase {
    /**
     * Holds only RotatableCropOverlay items; every read casts without checking. Index 0 is drawn last and
     * hit-tested first, so it is the piece on top. The order also decides which piece gets which
     * slot in setFreeIndex.
     */
    protected ArrayList highlightViews = new ArrayList();
    /**
     * The piece hit by the last down that hit anything. It is set to null when a down misses every
     * piece.
     */
    protected RotatableCropOverlay selectedView = null;

    /**
     * Posted with the system long-press timeout when a down hits a piece, and removed again on up.
     */
    protected Runnable longPressRunnable;
    /**
     * Cleared on every down that hits a piece. A release counts as a click only while this and
     * moved are both false.
     */
    protected boolean longPressed;
    /**
     * Reset on every down. Only set during drags in mode 20 or 32, when a single move step exceeds
     * touchSlop.
     */
    protected boolean moved;
    /**
     * Cleared at each down and set at the start of each up, so it is false from a down until its
     * matching up. The listeners called during the up already see it as true.
     */
    protected boolean released;

    /**
     * The 5 is only a starting value. Both constructors overwrite it with the device's scaled
     * touch slop.
     */
    protected int touchSlop = 5;

    /**
     * Position of the previous down or move. It is updated after each move, so mode 32 receives
     * per-event deltas and not the distance from the down.
     */
    protected float lastX;
    /**
     * Always written together with lastX: on a down that hits a piece, and after each move whose
     * point differs from the last one. A down that misses leaves both holding the previous
     * gesture's values.
     */
    protected float lastY;

    /**
     * The hit result of the last down that hit a piece. The up handler resets it to 1, which the
     * hit test uses for "no hit". The move branches dereference selectedView, relying on it being
     * set together with this value.
     */
    protected int touchMode = 1;

    /**
     * Called from the up handler only, while moved and longPressed are both false. This class only
     * ever clears longPressed, so any long-press suppression comes from the posted runnable. The
     * listener receives selectedView, which is null when the last down missed, plus touchMode and
     * the fixed values 0 and null.
     */
    protected OnHighlightViewClickListener clickListener;
    /**
     * A down is reported only when a piece was hit, and it carries that hit result. Every up, and
     * every move whose point changed, is reported with 0, 0 and null as the trailing arguments.
     */
    protected ShapeTouchListener touchListener;

    /**
     * Written only by setBackgroundBitmap and read only by capture; it stays null until the first
     * setBackgroundBitmap call.
     */
    private Bitmap backgroundBitmap;
    /**
     * The last preset passed to setFreeIndex. It is stored even when no preset exists for the
     * current piece count.
     */
    private int freeIndex = 0;

    /**
     * For views built in code. The base constructor runs first, so getContext already returns the
     * context used for the slop lookup below.
     */
    public FreePuzzleImageView(Context context) {
        super(context);
        // Replaces the default slop with the density-scaled value, so the drag threshold is in
        // device pixels.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // This constructor installs a FreePuzzleLongPressRunnable, while the two-argument one
        // installs a FreePuzzleLongPressCheckRunnable. onTouchEvent posts and removes whichever
        // object is stored, so what happens after the timeout depends on which constructor built
        // the view.
        longPressRunnable = new FreePuzzleLongPressRunnable(this);
    }

    /**
     * For views inflated from layout XML; the attribute set is only forwarded to the base class,
     * and nothing in this class reads it.
     */
    public FreePuzzleImageView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // As in the other constructor, the runnable receives this view and is created once, so
        // every down reposts the same instance.
        longPressRunnable = new FreePuzzleLongPressCheckRunnable(this);
    }

    /**
     * Returns the stored preset number, whether or not setFreeIndex found a layout for it.
     */
    public int getFreeIndex() {
        // setFreeIndex reads its layout choice back through this field, so calling
        // setFreeIndex(getFreeIndex()) applies the current preset again to the current list order,
        // for example after addOverlay changed the count.
        return freeIndex;
    }

    /**
     * Gives focus only if the piece lacks it, then redraws so the change shows. It does not clear
     * focus on any other piece; callers do that first.
     */
    protected void activateView(RotatableCropOverlay highlightevent) {
        // The piece's isEnabled and setEnabled act as its selected flag here. The check skips the
        // call when the piece already has the flag, which happens on a down that hits the current
        // selection.
        if (!highlightevent.isEnabled())
            highlightevent.setEnabled(true);
        // Invalidates even when nothing changed, so every down that hits a piece causes one redraw
        // of the whole view.
        invalidate();
    }

    /**
     * Appends a piece at the end of the list, which is the bottom of the stack. It returns false
     * for null or for a piece already present, judged by equals. Any current selection loses focus
     * and is refreshed, but selectedView keeps pointing at it.
     */
    public boolean addOverlay(RotatableCropOverlay highlightview) {
        boolean added = false;
        // contains uses equals, so a different instance that equals a listed piece is refused as
        // well. The down handler's remove also matches by equals.
        if (highlightview != null && !highlightViews.contains(highlightview)) {
            // The new piece does not become the selection: its own flag is left as passed in, and
            // selectedView is not pointed at it.
            if (selectedView != null) {
                selectedView.setEnabled(false);
                // updateRect follows setEnabled, so the old selection recomputes with its flag
                // already off.
                selectedView.updateRect();
            }
            // Adding at index size() is a plain append. The new piece is painted first and so sits
            // under all existing ones.
            highlightViews.add(highlightViews.size(), highlightview);
            // No invalidate happens here, so the new piece first appears on the next redraw, such
            // as after setFreeIndex or any down that hits a piece.
            added = true;
        }
        // True means the list grew by one. A null or duplicate piece leaves the list, the
        // selection and every flag unchanged.
        return added;
    }

    /**
     * setFreeIndex switches on this number, so each preset reads indices 0 to count - 1 and never
     * runs past the end of the list.
     */
    public int getHighlightCount() {
        return highlightViews.size();
    }

    /**
     * Requires setBackgroundBitmap to have been called, or backgroundBitmap is null here. The copy
     * is made mutable (true) so the pieces can be painted into it; RGB_565 keeps no alpha channel.
     * The stored background is left untouched.
     */
    public Bitmap capture() {
        // RGB_565 stores two bytes per pixel, so a 720x960 background gives a 1,382,400-byte copy.
        // Any transparency in the pieces is blended onto the opaque background pixels.
        Bitmap bitmap = backgroundBitmap.copy(Bitmap.Config.RGB_565, true);
        // Paints from the last index to index 0, the same order as onDraw, so the saved image
        // stacks pieces as they appear on screen.
        for (int i = highlightViews.size() - 1; i >= 0; i--)
            ((RotatableCropOverlay) highlightViews.get(i)).drawToBitmap(bitmap);

        // Runs after the pieces are painted, so the selection's focus state is the one in effect
        // while drawOnBitmap runs. selectedView stays assigned; only its focus drops.
        if (selectedView != null) {
            selectedView.setEnabled(false);
            selectedView.updateRect();
        }
        // The result is a bitmap separate from backgroundBitmap. Later edits to pieces do not
        // change it, and the caller decides when to release it.
        return bitmap;
    }

    /**
     * The base class draws the background first; the pieces then go on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // After the base class draws, each piece draws on the same canvas with the matrix onLayout
        // last gave it. onDraw itself sets no matrix.
        super.onDraw(canvas);

        // Reverse order puts index 0 last, on top. This must stay consistent with the hit test in
        // onTouchEvent, which walks from index 0.
        for (int i = highlightViews.size() - 1; i >= 0; i--)
            ((RotatableCropOverlay) highlightViews.get(i)).draw(canvas);
    }

    /**
     * On each layout pass, every piece receives the view's current image matrix, so pieces follow
     * the background after a resize or rescale.
     */
    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l) {
        // The five layout parameters are only forwarded. The matrix sync below runs on every
        // layout pass, whether or not the size changed.
        super.onLayout(flag, i, j, k, l);
        // The matrix sync only happens while a bitmap is shown.
        // Otherwise the pieces keep whatever matrix they had.
        if (bitmapDisplayed.getBitmap() != null) {
            ArrayList highlightlist = highlightViews;
            RotatableCropOverlay highlightevent;
            // The for-update clause calls refresh after each body run, so every piece is refreshed
            // right after its new matrix is set.
            for (Iterator iterator = highlightlist.iterator(); iterator.hasNext(); highlightevent.updateRect()) {
                // The cast throws ClassCastException for any other type. addOverlay only accepts
                // RotatableCropOverlay, so the public methods keep the list uniform.
                highlightevent = (RotatableCropOverlay) iterator.next();
                // getImageMatrix maps the drawable's own coordinates onto the view. setFreeIndex
                // measures cropArea in those same coordinates, because it uses the drawable's
                // intrinsic size, so a preset stays aligned with the background at any zoom.
                highlightevent.setMatrix(getImageMatrix());
            }
        }
    }

    /**
     * Handles down (0), up (1) and move (2) by their raw action values. Any other action value,
     * including pointer and cancel actions, matches no case and is only reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // Every path past the view check below reports true, including actions no case handles.
        // Once the view is enabled, shown and clickable, it therefore keeps the whole gesture.
        boolean handled = false;
        // A disabled, hidden or non-clickable view returns false, so the events go to its parent.
        if (isEnabled() && isShown() && isClickable()) {
            // With no pieces the event is consumed and nothing else happens. Touch listeners are
            // not called.
            if (highlightViews.size() == 0) {
                handled = true;
                return handled;
            }
            // Coordinates are relative to this view's left and top edges. hitTest and dragBy
            // receive them in that space unchanged.
            float currX = motionevent.getX();
            float currY = motionevent.getY();
            switch (motionevent.getAction()) {
                // Hit-tests from index 0, the top of the stack, so the first match is the piece
                // the user sees in front.
                case MotionEvent.ACTION_DOWN:
                    // Both flags are reset before the hit test, so a down that misses also starts
                    // with moved false. The following up can then report a click with a null piece
                    // and the leftover touchMode, which is 1 after any earlier up, provided
                    // longPressed is still false.
                    released = false;
                    moved = false;
                    // An empty list never gets here, because the size check above already
                    // returned, so at least one piece is tested.
                    Iterator iterator = highlightViews.iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        RotatableCropOverlay highlightview = (RotatableCropOverlay) iterator.next();
                        // 1 means the point does not hit this view
                        int direction = highlightview.hitTest(currX, currY);
                        // Any value except 1 counts as a hit. Results other than the drag modes 20
                        // and 32 still select the piece, reorder the list and start the long-press
                        // timer.
                        if (direction != 1) {
                            // The raw hit result is kept as is. The move handler acts only on 20
                            // and 32, and the click listener receives the value unchanged.
                            touchMode = direction;
                            // Move handling measures from this point, so in mode 32 a down at x
                            // 100 followed by a move to 110 gives the first dx of 10.
                            lastX = currX;
                            lastY = currY;
                            // Touching the piece already selected keeps the current order. Only
                            // a different piece is moved to the top.
                            if (!highlightview.equals(selectedView)) {
                                // The old selection loses focus before the new one gains it, so at
                                // most one piece is shown as focused.
                                if (selectedView != null)
                                    selectedView.setEnabled(false);
                                selectedView = highlightview;
                                // Removing and reinserting at index 0 brings the piece to the
                                // front for both drawing and later hit tests. It also changes
                                // which slot the piece gets in the next setFreeIndex call.
                                highlightViews.remove(highlightview);
                                // The list changes under the live iterator. This is allowed only
                                // because the branch returns before iterator.next runs again;
                                // continuing the loop would make it throw
                                // ConcurrentModificationException.
                                highlightViews.add(0, highlightview);
                            }
                            // Runs for a repeated hit as well, so the view is redrawn even when
                            // the piece never lost its flag.
                            activateView(selectedView);

                            // The listener receives the hit result of this down as direction.
                            if (touchListener != null)
                                touchListener.onTouchDown(motionevent, selectedView, direction, 0, null);

                    // Cleared before the timer is posted. A long press from an earlier gesture
                    // therefore cannot suppress this gesture's click.
                    longPressed = false;
                            // removeCallbacks in the up handler drops every pending post of this
                            // object, so two downs with no up between them are both cleared by one
                            // up. A cancel action matches no case, so only an up removes a post
                            // made here.
                            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                            // Returning here skips the miss handling after the loop, which would
                            // otherwise clear the selection just made.
                            handled = true;

                                // Returns at once on a hit, so only the first, topmost matching
                                // piece is handled.
                                return handled;
                        }
                    } while (true);
                    // A down that hits nothing clears the selection and removes focus. The event
                    // is still reported as handled below.
                    if (selectedView != null) {
                        selectedView.setEnabled(false);
                        selectedView = null;
                        invalidate();
                    }
                    // Falls through to handled = true below, so a miss is still consumed and the
                    // following move and up events reach this view.
                    break;
                // The up handler runs even when the down missed every piece. In that case both
                // listeners get a null selectedView.
                case MotionEvent.ACTION_UP:
                    // Set before either listener runs, so both see released as true.
                    released = true;
                // Runs on every up, including one whose down missed, and before the click check.
                // The down's hit result is still in touchMode at this point.
                if (touchListener != null)
                    touchListener.onTouchUp(motionevent, selectedView, 0, 0, null);

                    // A click requires a release with no move beyond slop and no long press. The
                    // click listener receives the touchMode from the down, so touchMode is reset
                    // only afterwards.
                    if (!moved && !longPressed)
                    if (clickListener != null)
                        clickListener.onHighlightAction(selectedView, touchMode, 0, null);

                    // Cancels a pending long-press task, so a release before the timeout never
                    // triggers it.
                    removeCallbacks(longPressRunnable);
                    // After this reset, a move with no hit down changes no piece, because 1
                    // matches neither drag mode.
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Events at the same coordinates as the previous one are skipped, including
                    // the touch-listener call.
                    if (currX != lastX || currY != lastY) {
                        // Mode 32 passes the per-event offset. For example, lastX 100 and currX
                        // 104 gives dx 4. moved is set as in mode 20.
                        if (touchMode == 32) {
                            // Slop is tested per event, not from the down point. A drag of 3
                            // pixels per event with a slop of 8 never sets moved, so its release
                            // can still count as a click.
                            if (Math.abs(lastX - currX) > (float) touchSlop || Math.abs(lastY - currY) > (float) touchSlop)
                                moved = true;
                            selectedView.dragBy(touchMode, currX - lastX, currY - lastY, 0.0F, 0.0F);
                        } else if (touchMode == 20) {
                            // A hit result other than 20 or 32 moves no piece, but lastX and lastY
                            // are still updated.
                            if (Math.abs(lastX - currX) > (float) touchSlop || Math.abs(lastY - currY) > (float) touchSlop)
                                moved = true;
                            // Mode 20 passes the previous and current points instead of a
                            // difference. With lastX 100 and currX 104, the piece receives 100 and
                            // 104, not 4.
                            selectedView.dragBy(touchMode, lastX, lastY, currX, currY);
                        }
                        // Updated after the drag call, so dragBy still sees the previous point
                        // while it runs and the next event measures from this one. The move
                        // listener then runs with the piece already dragged, and with a null piece
                        // if the down missed.
                        lastX = currX;
                        lastY = currY;
                    if (touchListener != null)
                        touchListener.onTouchMove(motionevent, selectedView, 0, 0, null);

                            // Leaves the switch. The outer break below only runs for a move at an
                            // unchanged point.
                            break;
                    }
                    break;
            }
            // Reached by every case that breaks, including any action no case matches.
            handled = true;

        }

        // False only when the enabled, shown and clickable check at the top failed.
        return handled;
    }

    /**
     * Stores the bitmap for createResultBitmap and also shows it as the view's image. It must be
     * called before createResultBitmap or setFreeIndex.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        // Keeps a reference to the caller's bitmap, not a copy, so later drawing into that bitmap
        // also changes what capture starts from.
        backgroundBitmap = bitmap;
        setImageBitmapResetBase(bitmap, true);
    }

    // Places the pieces according to the preset chosen for the current piece count.
    public void setFreeIndex(int i) {
        // Stored before the drawable is read, so the field is already updated even if the next
        // line throws because no image has been set.
        freeIndex = i;
        // Needs a drawable on the view, so the background must already be set.
        int width = getDrawable().getIntrinsicWidth();
        int height = getDrawable().getIntrinsicHeight();
        // The preset is chosen by piece count and then by freeIndex. Counts 3 to 6 have presets 0
        // to 2; counts 2, 7, 8 and 9 have presets 0 and 1. Any other count or index leaves every
        // imageRect as it was.
        int count = getHighlightCount();
        // These four locals are reused slot after slot. Each slot assigns all of them before
        // reading them, so no value carries over from one slot to the next.
        RotatableCropOverlay highlightview;
        Drawable drawable;
        int viewWidth;
        int viewHeight;
        // Slots are assigned by list position. After a touch has brought a piece to index 0, the
        // same preset puts the pieces in different places.
        switch (count) {
            // Two pieces. Example for preset 0 with a 720x960 background: a 600x400 piece gets
            // width min(300, 200) = 200 and height 400/600 * 200 = 133. Its rect is (72, 347, 272,
            // 480). A 500x500 second piece gets width min(250, 226) = 226 and rect (422, 408, 648,
            // 634).
            case 2:
                // Preset 1 mirrors preset 0 across the vertical middle: the small slot moves to
                // the right edge, the large one to the left, and both get different angles.
                switch (freeIndex) {
                    case 0:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        // Each slot's angle is a fixed value and takes no part in the size or
                        // position arithmetic that follows.
                        highlightview.rotateTo(-5F, false);
                        // Half the content's intrinsic width, capped at 200. Integer division
                        // truncates, so a 301-pixel-wide piece gets 150 and a 1000-pixel one gets
                        // 200.
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        // Keeps the content's aspect ratio: a 300x450 piece gets 150 wide and
                        // 450/300*150 = 225 high. A content width of 0, or -1 for a drawable with
                        // no intrinsic size, gives viewWidth 0. The product is then NaN or zero,
                        // and the int cast yields a height of 0.
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // The first slot's bottom edge sits on the vertical middle, so the piece
                        // extends upward from height / 2 by its own height.
                        highlightview.cropArea.set(72F, height / 2 - viewHeight, viewWidth + 72, height / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 226);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // The second slot's top is 72 above the middle, so its band overlaps the
                        // first slot's by 72 whenever both pieces are at least 72 high. The two
                        // sit on opposite sides horizontally.
                        highlightview.cropArea.set(width - viewWidth - 72, height / 2 - 72, width - 72, height / 2 - 72 + viewHeight);
                        break;

                    // Preset 1 with a 720x960 background, a 600x400 first piece and a 500x500
                    // second: the first rect is (448, 347, 648, 480) at angle 6 and the second is
                    // (72, 408, 298, 634) at angle -8.
                    case 1:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(6F, false);
                        highlightview.cropArea.set(width - viewWidth - 72, height / 2 - viewHeight, width - 72, height / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 226);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-8F, false);
                        highlightview.cropArea.set(72F, height / 2 - 72, viewWidth + 72, viewHeight + (height / 2 - 72));
                        break;
                }
                break;

            // Three pieces. Rects written as (width - viewWidth) / 2 and (viewWidth + width) / 2
            // center the piece horizontally. With int division, the right edge minus the left edge
            // still equals viewWidth, for odd differences too.
            case 3:
                // Preset 0 with a 720x960 background and three 400x300 pieces: slot 0 gets 165x123
                // (123.75 truncated) at (72, 108, 237, 231), slot 1 gets 180x135 at (324, 72, 504,
                // 207), and slot 2 gets 200x150 at (260, 480, 460, 630).
                switch (freeIndex) {
                    case 0:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 165);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // The top-left corner is fixed at (72, 108); only the right and bottom
                        // edges move with the piece's size.
                        highlightview.cropArea.set(72F, 108F, viewWidth + 72, viewHeight + 108);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Slot 1 starts 36 left of the middle, so it crosses the middle line by
                        // viewWidth - 36 pixels, which is 144 for a 180-wide piece.
                        highlightview.cropArea.set(width / 2 - 36, 72F, viewWidth + (width / 2 - 36), viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 226);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-5F, false);
                        // Slot 2 is centered horizontally and hangs from the vertical middle, so
                        // its top edge is height / 2 for every piece size.
                        highlightview.cropArea.set((width - viewWidth) / 2, height / 2, (width + viewWidth) / 2, height / 2 + viewHeight);
                        break;

                    // Preset 1 with a 720x960 background and three 400x300 pieces gives (54, 405,
                    // 254, 555), (504, 54, 684, 189) and (448, 480, 648, 630).
                    case 1:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(-5F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 226);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // (height - viewHeight) / 2 and (viewHeight + height) / 2 center the slot
                        // vertically, the same way the horizontal centering works in preset 0.
                        highlightview.cropArea.set(54F, (height - viewHeight) / 2, viewWidth + 54, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(0F, false);
                        // The right edge stays 36 in from the background's right side whatever the
                        // piece width, because the left edge is derived from viewWidth.
                        highlightview.cropArea.set(width - viewWidth - 36, 54F, width - 36, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 226);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        highlightview.cropArea.set(width - viewWidth - 72, height / 2, width - 72, height / 2 + viewHeight);
                        break;

                    // Preset 2 with a 720x960 background and three 400x300 pieces gives (224, 72,
                    // 424, 222), (144, 462, 324, 597) and (396, 468, 561, 591).
                    case 2:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(0F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 210);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Centered, then shifted 36 to the left. Both edges move together, so the
                        // width stays viewWidth.
                        highlightview.cropArea.set((width - viewWidth) / 2 - 36, 72F, (viewWidth + width) / 2 - 36, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-5F, false);
                        // Slot 1 ends 36 left of the middle and slot 2 starts 36 right of it,
                        // which leaves a 72-pixel gap between them for any piece sizes.
                        highlightview.cropArea.set(width / 2 - viewWidth - 36, height / 2 - 18, width / 2 - 36, viewHeight + (height / 2 - 18));
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 165);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        highlightview.cropArea.set(width / 2 + 36, height / 2 - 12, width / 2 + 36 + viewWidth, height / 2 - 12 + viewHeight);
                        break;
                }
                break;
            // Four pieces. Rects anchored at width - viewWidth - n keep their right edge n pixels
            // from the background's right edge, whatever the piece's size.
            case 4:
                // Preset 0 groups the four slots around the center. With a 720x960 background and
                // 400x300 pieces they are (144, 309, 324, 444), (360, 291, 540, 426), (195, 462,
                // 360, 585) and (360, 480, 525, 603).
                switch (freeIndex) {
                    case 0:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(-3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Slot 0's bottom-right corner is fixed 36 left of and 36 above the
                        // center, so the piece extends up and to the left from there.
                        highlightview.cropArea.set(width / 2 - viewWidth - 36, height / 2 - viewHeight - 36, width / 2 - 36, height / 2 - 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Slots 1 and 3 start exactly at width / 2 and slot 2 ends there, so those
                        // three share the vertical center line as an edge.
                        highlightview.cropArea.set(width / 2, height / 2 - viewHeight - 54, viewWidth + width / 2, height / 2 - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 165);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Slot 2's top is 18 above the middle while slot 3's top is on it; they
                        // meet side by side at width / 2.
                        highlightview.cropArea.set(width / 2 - viewWidth, height / 2 - 18, width / 2, viewHeight + height / 2 - 18);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 165);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-5F, false);
                        highlightview.cropArea.set(width / 2, height / 2, width / 2 + viewWidth, height / 2 + viewHeight);
                        break;

                    case 1:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(-3F, false);
                        // Preset 1 gives slot 0 the largest cap, 230, while slots 1 and 3 are
                        // capped at 140 and slot 2 at 165.
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 230);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Vertically centered 36 from the left. A 460x345 piece reaches the 230
                        // cap: 230 wide, 172 high (172.5 truncated), at (36, 394, 266, 566) on
                        // 720x960.
                        highlightview.cropArea.set(36F, (height - viewHeight) / 2, viewWidth + 36, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 140);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-8F, false);
                        highlightview.cropArea.set(width - viewWidth - 72, 36F, width - 72, viewHeight + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 165);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Vertically centered 36 from the right edge, mirroring slot 0's 36 from
                        // the left.
                        highlightview.cropArea.set(width - viewWidth - 36, (height - viewHeight) / 2, width - 36, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 140);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-2F, false);
                        // Slot 3 sits 108 from the right and 18 from the bottom. A 280x210 piece
                        // gives 140x105 and, on 720x960, the rect (472, 837, 612, 942).
                        highlightview.cropArea.set(width - viewWidth - 108, height - viewHeight - 18, width - 108, height - 18);
                        break;

                    case 2:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(-3F, false);
                        // Preset 2 puts the largest slot, capped at 212, centered at the top. A
                        // 400x300 piece on 720x960 lands at (260, 72, 460, 222).
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 212);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.cropArea.set((width - viewWidth) / 2, 72F, (viewWidth + width) / 2, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 165);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(0F, false);
                        // Bottom edge 72 above the background's bottom, left edge 36 in. A 400x300
                        // piece gives 165x123 and (36, 765, 201, 888) on 720x960.
                        highlightview.cropArea.set(36F, height - 72 - viewHeight, viewWidth + 36, height - 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 140);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-2F, false);
                        // Centered horizontally with the bottom 54 up. A 280x210 piece gives (290,
                        // 801, 430, 906) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2, height - 54 - viewHeight, (viewWidth + width) / 2, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 140);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-8F, false);
                        // Slot 3 ends 90 from the right and 36 from the bottom. A 280x210 piece on
                        // 720x960 gives (490, 819, 630, 924).
                        highlightview.cropArea.set(width - viewWidth - 90, height - 36 - viewHeight, width - 90, height - 36);
                        break;
                }
                break;

            // Five pieces. Example for the centered slot in preset 0 with a 720x960 background and
            // a 424x318 piece: width min(212, 212) = 212 and height 159. The rect is (254, 400,
            // 466, 559).
            case 5:
                // Preset 0 places slot 0 top left, slot 1 top right, slot 2 in the center, slot 3
                // bottom left, and slot 4 on the right just below the middle.
                switch (freeIndex) {
                    case 0:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(5F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 148);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top-left corner fixed at (72, 72). A 296x222 piece meets the 148 cap
                        // exactly: 148x111 at (72, 72, 220, 183).
                        highlightview.cropArea.set(72F, 72F, viewWidth + 72, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(0F, false);
                        // Top right, 72 in and 54 down. A 260x195 piece gives 130x97 (97.5
                        // truncated) and (518, 54, 648, 151) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, 54F, width - 72, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 212);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        highlightview.cropArea.set((width - viewWidth) / 2, (height - viewHeight) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 145);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-8F, false);
                        // Slot 3 with a 400x300 piece on 720x960: width min(200, 145) = 145,
                        // height 108.75 truncated to 108, rect (72, 762, 217, 870).
                        highlightview.cropArea.set(72F, height - viewHeight - 90, viewWidth + 72, height - 90);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Slot 4 starts 36 below the middle. A 400x300 piece gives 130x97 and
                        // (518, 516, 648, 613) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, height / 2 + 36, width - 72, height / 2 + viewHeight + 36);
                        break;

                    // Preset 1 stacks slots 0 and 1 on the left, with slot 1's top on the vertical
                    // middle, and puts slots 2 to 4 down the right side.
                    case 1:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(5F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Slot 0 starts at (72, 108). A 360x270 piece gives 180x135 and (72, 108,
                        // 252, 243).
                        highlightview.cropArea.set(72F, 108F, viewWidth + 72, viewHeight + 108);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 195);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-5F, false);
                        // With a 400x300 piece, slot 1 is 195 wide and 146 high (146.25
                        // truncated), giving (72, 480, 267, 626) on 720x960.
                        highlightview.cropArea.set(72F, height / 2, viewWidth + 72, viewHeight + height / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 148);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Top right, 72 in and 36 down. A 296x222 piece gives 148x111 and (500,
                        // 36, 648, 147) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, 36F, width - 72, viewHeight + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 145);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-8F, false);
                        // Vertically centered 36 from the right edge. A 400x300 piece gives
                        // 145x108 and (539, 426, 684, 534) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 36, (height - viewHeight) / 2, width - 36, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Bottom-right corner fixed 54 in from both edges. A 260x195 piece gives
                        // 130x97 and (536, 809, 666, 906) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 54, height - viewHeight - 54, width - 54, height - 54);
                        break;

                    // Preset 2 fills the top row with slots 0 to 2 and puts slots 3 and 4 in the
                    // lower half, with slot 4 starting just left of and above the center.
                    case 2:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(-5F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 145);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top-left corner fixed at (54, 54). A 400x300 piece gives 145x108 (108.75
                        // truncated) and (54, 54, 199, 162).
                        highlightview.cropArea.set(54F, 54F, viewWidth + 54, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Centered and 72 down. A 260x195 piece gives 130x97 and (295, 72, 425,
                        // 169) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2, 72F, (viewWidth + width) / 2, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 148);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Top right, 54 in from both edges, mirroring slot 0's corner. A 296x222
                        // piece gives (518, 54, 666, 165) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 54, 54F, width - 54, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 190);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-5F, false);
                        // Top edge on the middle, 54 from the left. With the 190 cap, a 400x300
                        // piece gets 190x142 (142.5 truncated) and (54, 480, 244, 622) on 720x960.
                        highlightview.cropArea.set(54F, height / 2, viewWidth + 54, viewHeight + height / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Slot 4's top-left corner is 12 left of and 12 above the center. A
                        // 400x300 piece gets 180x135 at (348, 468, 528, 603) on 720x960.
                        highlightview.cropArea.set(width / 2 - 12, height / 2 - 12, width / 2 - 12 + viewWidth, height / 2 - 12 + viewHeight);
                        break;
                }
                break;

            // Six pieces. Slots using height - viewHeight - n keep their bottom edge n pixels
            // above the background's bottom edge.
            case 6:
                // No slot in any preset is clamped to the background. On a 400-pixel-wide
                // background, slot 3 of preset 0 starts at 290, and a 160-wide piece ends at 450,
                // past the right edge.
                switch (freeIndex) {
                    case 0:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(5F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top left at (36, 108). A 260x195 piece gives 130x97 and (36, 108, 166,
                        // 205).
                        highlightview.cropArea.set(36F, 108F, viewWidth + 36, viewHeight + 108);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 135);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Vertically centered 108 from the left. A 400x300 piece gives 135x101
                        // (101.25 truncated) and (108, 429, 243, 530) on 720x960.
                        highlightview.cropArea.set(108F, (height - viewHeight) / 2, viewWidth + 108, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Bottom-left corner 72 in from both edges. A 260x195 piece gives (72,
                        // 791, 202, 888) on 720x960.
                        highlightview.cropArea.set(72F, height - viewHeight - 72, viewWidth + 72, height - 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 160);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-5F, false);
                        // With a 720x960 background and a 320x240 piece, slot 3 gets 160x120 and
                        // the rect (450, 72, 610, 192).
                        highlightview.cropArea.set(width / 2 + 90, 72F, viewWidth + width / 2 + 90, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 170);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Vertically centered with the right edge 108 in. A 400x300 piece gives
                        // 170x127 and (442, 416, 612, 543) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 108, (height - viewHeight) / 2, width - 108, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 160);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Slot 5 sits 24 from the right and 72 from the bottom. A 320x240 piece on
                        // 720x960 gives (536, 768, 696, 888).
                        highlightview.cropArea.set(width - viewWidth - 24, height - viewHeight - 72, width - 24, height - 72);
                        break;

                    // Preset 1 places two slots side by side at the top and four smaller ones
                    // along the bottom.
                    case 1:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(-3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Slot 0 ends 12 left of the middle and slot 1 starts on it, leaving a
                        // 12-pixel gap. With 400x300 pieces on 720x960 they are (148, 72, 348,
                        // 222) and (360, 90, 540, 225).
                        highlightview.cropArea.set(width / 2 - viewWidth - 12, 72F, width / 2 - 12, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        highlightview.cropArea.set(width / 2, 90F, viewWidth + width / 2, viewHeight + 90);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 118);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom left, 54 in and 90 up. With the 118 cap, a 400x300 piece gives
                        // 118x88 (88.5 truncated) and (54, 782, 172, 870) on 720x960.
                        highlightview.cropArea.set(54F, height - viewHeight - 90, viewWidth + 54, height - 90);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Ends on the vertical center line with the bottom 108 up. A 400x300 piece
                        // gives 130x97 and (230, 755, 360, 852) on 720x960.
                        highlightview.cropArea.set(width / 2 - viewWidth, height - viewHeight - 108, width / 2, height - 108);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Starts 18 right of center with the bottom 90 up. A 400x300 piece gives
                        // 120x90 and (378, 780, 498, 870) on 720x960.
                        highlightview.cropArea.set(width / 2 + 18, height - viewHeight - 90, viewWidth + (width / 2 + 18), height - 90);
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        // Bottom right, 36 in and 108 up, so its bottom is level with slot 3's. A
                        // 400x300 piece gives 120x90 and (564, 762, 684, 852) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 36, height - viewHeight - 108, width - 36, height - 108);
                        break;

                    // Preset 2 puts two slots in the top corners, slot 2 in the center, and slots
                    // 3 to 5 in one row with their bottoms 54 above the bottom edge.
                    case 2:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 140);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top left at (72, 54). A 400x300 piece gives 140x105 and (72, 54, 212,
                        // 159).
                        highlightview.cropArea.set(72F, 54F, viewWidth + 72, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 145);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-5F, false);
                        // Top right, 72 in and 72 down. A 400x300 piece gives 145x108 and (503,
                        // 72, 648, 180) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, 72F, width - 72, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 170);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Slot 2 with a 340x255 piece: width min(170, 170) = 170, height 127.5
                        // truncated to 127, and on 720x960 the rect (275, 416, 445, 543).
                        highlightview.cropArea.set((width - viewWidth) / 2, (height - viewHeight) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom left, 54 in from both edges. A 400x300 piece gives 130x97 and
                        // (54, 809, 184, 906) on 720x960.
                        highlightview.cropArea.set(54F, height - viewHeight - 54, viewWidth + 54, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(5F, false);
                        highlightview.cropArea.set((width - viewWidth) / 2, height - viewHeight - 54, (viewWidth + width) / 2, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom right, 72 in and 54 up. A 400x300 piece gives 130x97 and (518,
                        // 809, 648, 906) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, height - viewHeight - 54, width - 72, height - 54);
                        break;
                }
                break;

            // Seven pieces. Only presets 0 and 1 exist for this count.
            case 7:
                // Preset 0 places a row of three slots at the top, one large slot just left of
                // center, and a row of three with their bottoms 54 above the bottom edge.
                switch (freeIndex) {
                    case 0:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 125);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top left at (54, 54). A 400x300 piece gives 125x93 (93.75 truncated) and
                        // (54, 54, 179, 147).
                        highlightview.cropArea.set(54F, 54F, viewWidth + 54, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Centered and 36 down, higher than its neighbours at 54. A 400x300 piece
                        // gives 120x90 and (300, 36, 420, 126) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2, 36F, (viewWidth + width) / 2, viewHeight + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 125);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Top right, 54 in, mirroring slot 0. A 400x300 piece gives 125x93 and
                        // (541, 54, 666, 147) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 54, 54F, width - 54, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Slot 3 is centered, then shifted 18 left. A 400x300 piece gives 200x150
                        // and (242, 405, 442, 555) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2 - 18, (height - viewHeight) / 2, (viewWidth + width) / 2 - 18, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 118);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom left, 72 in and 54 up. With the 118 cap, a 400x300 piece gives
                        // 118x88 and (72, 818, 190, 906) on 720x960.
                        highlightview.cropArea.set(72F, height - viewHeight - 54, viewWidth + 72, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 126);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Slot 5 is centered, then shifted 36 right. A 252x189 piece gives 126x94
                        // (94.5 truncated) and (333, 812, 459, 906) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2 + 36, height - viewHeight - 54, (viewWidth + width) / 2 + 36, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(6);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 116);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom right, 72 in and 54 up. With the 116 cap, a 400x300 piece gives
                        // 116x87 and (532, 819, 648, 906) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, height - viewHeight - 54, width - 72, height - 54);
                        break;

                    // Preset 1 keeps the bottom-row positions of preset 0 with slightly larger
                    // caps. It moves the large slot to the top, starting at the center line, and
                    // spreads slots 2 and 3 across the middle.
                    case 1:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 140);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top left at (54, 108). A 400x300 piece gives 140x105 and (54, 108, 194,
                        // 213).
                        highlightview.cropArea.set(54F, 108F, viewWidth + 54, viewHeight + 108);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Starts on the vertical center line, 36 down. With the largest cap, 200,
                        // a 400x300 piece gives 200x150 and (360, 36, 560, 186) on 720x960.
                        highlightview.cropArea.set(width / 2, 36F, viewWidth + width / 2, viewHeight + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Slot 2 is centered, then moved 54 left and 18 down. A 240x180 piece
                        // gives 120x90 and (246, 453, 366, 543) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2 - 54, (height - viewHeight) / 2 + 18, (viewWidth + width) / 2 - 54, (viewHeight + height) / 2 + 18);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 115);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Vertically centered, then moved 36 down, 72 from the right. With the 115
                        // cap, a 400x300 piece gives 115x86 (86.25 truncated) and (533, 473, 648,
                        // 559) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, (height - viewHeight) / 2 + 36, width - 72, (viewHeight + height) / 2 + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        highlightview.cropArea.set(72F, height - viewHeight - 54, viewWidth + 72, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Centered plus 36 to the right, with a cap of 130. A 400x300 piece gives
                        // 130x97 and (331, 809, 461, 906) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2 + 36, height - viewHeight - 54, (viewWidth + width) / 2 + 36, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(6);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom right, 72 in, with a cap of 120. A 400x300 piece gives 120x90 and
                        // (528, 816, 648, 906) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, height - viewHeight - 54, width - 72, height - 54);
                        break;
                }
                break;

            // Eight pieces. Only presets 0 and 1 exist for this count.
            case 8:
                // Preset 0 arranges three slots across the top, three across the middle with the
                // large slot 4 between them, and two in the bottom corners.
                switch (freeIndex) {
                    case 0:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(-3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top left at (36, 72). A 400x300 piece gives 120x90 and (36, 72, 156,
                        // 162).
                        highlightview.cropArea.set(36F, 72F, viewWidth + 36, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 140);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Centered and 36 down. With the 140 cap, a 400x300 piece gives 140x105
                        // and (290, 36, 430, 141) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2, 36F, (viewWidth + width) / 2, viewHeight + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Top right, 36 in and 72 down. A 400x300 piece gives 120x90 and (564, 72,
                        // 684, 162) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 36, 72F, width - 36, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Vertically centered, then moved 18 down, 54 from the left. A 400x300
                        // piece gives 130x97 and (54, 449, 184, 546) on 720x960.
                        highlightview.cropArea.set(54F, (height - viewHeight) / 2 + 18, viewWidth + 54, (viewHeight + height) / 2 + 18);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Slot 4 starts 72 above the middle. A 400x300 piece gives 200x150 and
                        // (260, 408, 460, 558) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2, height / 2 - 72, (viewWidth + width) / 2, viewHeight + (height / 2 - 72));
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // The right counterpart of slot 3: 54 from the right edge with the same
                        // 18-pixel drop. A 400x300 piece gives 120x90 and (546, 453, 666, 543) on
                        // 720x960.
                        highlightview.cropArea.set(width - viewWidth - 54, (height - viewHeight) / 2 + 18, width - 54, (viewHeight + height) / 2 + 18);
                        highlightview = (RotatableCropOverlay) highlightViews.get(6);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        highlightview.cropArea.set(36F, height - viewHeight - 54, viewWidth + 36, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(7);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom right, 72 in and 54 up. A 400x300 piece gives 120x90 and (528,
                        // 816, 648, 906) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 72, height - viewHeight - 54, width - 72, height - 54);
                        break;

                    // Preset 1 places a pair at the top, a pair across the middle, and four slots
                    // along the bottom, with slot 5 ending on the vertical center line.
                    case 1:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Slot 0 ends 18 left of the middle and slot 1 starts 18 right of it. A
                        // 400x300 piece in slot 0 gives 130x97 and (212, 18, 342, 115) on 720x960.
                        highlightview.cropArea.set(width / 2 - viewWidth - 18, 18F, width / 2 - 18, viewHeight + 18);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        highlightview.cropArea.set(width / 2 + 18, 36F, viewWidth + (width / 2 + 18), viewHeight + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Vertically centered 54 from the left, with a cap of 200. A 400x300 piece
                        // gives 200x150 and (54, 405, 254, 555) on 720x960.
                        highlightview.cropArea.set(54F, (height - viewHeight) / 2, viewWidth + 54, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Starts 18 right of center and is vertically centered. With the 180 cap,
                        // a 400x300 piece gives 180x135 and (378, 412, 558, 547) on 720x960.
                        highlightview.cropArea.set(width / 2 + 18, (height - viewHeight) / 2, viewWidth + width / 2 + 18, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        highlightview.cropArea.set(36F, height - viewHeight - 54, viewWidth + 36, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Ends on the center line, 72 up from the bottom. A 400x300 piece gives
                        // 120x90 and (240, 798, 360, 888) on 720x960.
                        highlightview.cropArea.set(width / 2 - viewWidth, height - viewHeight - 72, width / 2, height - 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(6);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // (width - 36) / 2 is 342 on a 720-wide background, so with a 240x180
                        // piece slot 6 is (342, 816, 462, 906).
                        highlightview.cropArea.set((width - 36) / 2, height - viewHeight - 54, viewWidth + (width - 36) / 2, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(7);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Bottom right, 36 in from both edges. A 400x300 piece gives 130x97 and
                        // (554, 827, 684, 924) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 36, height - viewHeight - 36, width - 36, height - 36);
                        break;
                }
                break;

            // Nine pieces. Only presets 0 and 1 exist for this count.
            case 9:
                // Preset 0 is a three-by-three arrangement: three slots along the top, three
                // across the middle with the large slot 4 in the center, and three along the
                // bottom.
                switch (freeIndex) {
                    case 0:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(-3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top left at (36, 54). A 400x300 piece gives 120x90 and (36, 54, 156,
                        // 144).
                        highlightview.cropArea.set(36F, 54F, viewWidth + 36, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Centered, then shifted 18 left, 36 down. A 400x300 piece gives 120x90
                        // and (282, 36, 402, 126) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2 - 18, 36F, (viewWidth + width) / 2 - 18, viewHeight + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Top right, 36 in and 36 down. A 400x300 piece gives 130x97 and (554, 36,
                        // 684, 133) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 36, 36F, width - 36, viewHeight + 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Vertically centered 36 from the left. A 400x300 piece gives 120x90 and
                        // (36, 435, 156, 525) on 720x960.
                        highlightview.cropArea.set(36F, (height - viewHeight) / 2, viewWidth + 36, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // The center slot has the 200 cap, so a 400x300 piece gives 200x150 and
                        // (260, 405, 460, 555) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2, (height - viewHeight) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Vertically centered 54 from the right. A 400x300 piece gives 120x90 and
                        // (546, 435, 666, 525) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 54, (height - viewHeight) / 2, width - 54, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(6);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom left, 36 in from both edges. A 400x300 piece gives 120x90 and
                        // (36, 834, 156, 924) on 720x960.
                        highlightview.cropArea.set(36F, height - viewHeight - 36, viewWidth + 36, height - 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(7);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 120);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Centered with the bottom 36 up. A 400x300 piece gives 120x90 and (300,
                        // 834, 420, 924) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2, height - viewHeight - 36, (viewWidth + width) / 2, height - 36);
                        highlightview = (RotatableCropOverlay) highlightViews.get(8);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 130);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Slot 8 ends 36 from the right and 24 from the bottom. A 400x300 piece
                        // gives 130x97 and (554, 839, 684, 936) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 36, height - viewHeight - 24, width - 36, height - 24);
                        break;

                    // Preset 1 puts the two largest slots, 1 and 5, in the middle column at top
                    // and bottom. Slots 0, 3 and 4 go down the left side, and slots 2, 6, 7 and 8
                    // down the right.
                    case 1:
                        highlightview = (RotatableCropOverlay) highlightViews.get(0);
                        drawable = highlightview.getContentDrawable();
                        highlightview.rotateTo(3F, false);
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 126);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        // Top left, only 12 from the left edge and 54 down. With the 126 cap, a
                        // 400x300 piece gives 126x94 (94.5 truncated) and (12, 54, 138, 148).
                        highlightview.cropArea.set(12F, 54F, viewWidth + 12, viewHeight + 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(1);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 200);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Centered plus 18 to the right, 72 down. With the 200 cap, a 400x300
                        // piece gives 200x150 and (278, 72, 478, 222) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2 + 18, 72F, (viewWidth + width) / 2 + 18, viewHeight + 72);
                        highlightview = (RotatableCropOverlay) highlightViews.get(2);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 112);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Top right, 54 in and 18 down. With the 112 cap, a 400x300 piece gives
                        // 112x84 and (554, 18, 666, 102) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 54, 18F, width - 54, viewHeight + 18);
                        highlightview = (RotatableCropOverlay) highlightViews.get(3);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 116);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Vertically centered 18 from the left. With the 116 cap, a 400x300 piece
                        // gives 116x87 and (18, 436, 134, 523) on 720x960.
                        highlightview.cropArea.set(18F, (height - viewHeight) / 2, viewWidth + 18, (viewHeight + height) / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(4);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 126);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        // Bottom left, 36 in and 54 up. A 400x300 piece gives 126x94 and (36, 812,
                        // 162, 906) on 720x960.
                        highlightview.cropArea.set(36F, height - viewHeight - 54, viewWidth + 36, height - 54);
                        highlightview = (RotatableCropOverlay) highlightViews.get(5);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 180);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(0F, false);
                        // Centered with the bottom 108 up. With the 180 cap, a 400x300 piece gives
                        // 180x135 and (270, 717, 450, 852) on 720x960.
                        highlightview.cropArea.set((width - viewWidth) / 2, height - viewHeight - 108, (viewWidth + width) / 2, height - 108);
                        highlightview = (RotatableCropOverlay) highlightViews.get(6);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 118);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Slots 6 and 7 meet at the vertical middle: slot 6 ends on it and slot 7
                        // starts there. With 236x177 and 224x168 pieces on 720x960 they are (566,
                        // 392, 684, 480) and (572, 480, 684, 564).
                        highlightview.cropArea.set(width - viewWidth - 36, height / 2 - viewHeight, width - 36, height / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(7);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 112);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(3F, false);
                        highlightview.cropArea.set(width - viewWidth - 36, height / 2, width - 36, viewHeight + height / 2);
                        highlightview = (RotatableCropOverlay) highlightViews.get(8);
                        drawable = highlightview.getContentDrawable();
                        viewWidth = Math.min(drawable.getIntrinsicWidth() / 2, 118);
                        viewHeight = (int) (((float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth()) * (float) viewWidth);
                        highlightview.rotateTo(-3F, false);
                        // Bottom right, 36 in and 18 up. A 400x300 piece gives 118x88 and (566,
                        // 854, 684, 942) on 720x960.
                        highlightview.cropArea.set(width - viewWidth - 36, height - viewHeight - 18, width - 36, height - 18);
                        break;
                }
                break;
        }
        // Every piece gets a new drawRect from computeLayout, including when no preset matched.
        // This happens after all imageRects and angles are set.
        Iterator iterator = highlightViews.iterator();
        do {
            // An empty list exits at the first check, so with no pieces setFreeIndex only stores
            // the index, reads the drawable's size and redraws.
            if (!iterator.hasNext())
                break;
            RotatableCropOverlay highlightview1 = (RotatableCropOverlay) iterator.next();
            highlightview1.updateRect();
        } while (true);
        // One redraw covers all the changed pieces.
        invalidate();
    }

    /**
     * Holds one listener; a new call replaces the previous one. Passing null turns off click
     * reports, because the up handler checks for null.
     */
    public void setOnHighlightViewClickEvent(OnHighlightViewClickListener highlightlistener) {
        clickListener = highlightlistener;
    }

    /**
     * Holds one listener for down, move and up reports; a new call replaces the previous one.
     * Passing null turns the reports off.
     */
    public void setOnHighlightViewTouchEvent(ShapeTouchListener highlightviewtouchlistener) {
        touchListener = highlightviewtouchlistener;
    }
}
