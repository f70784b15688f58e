/*
 * Turns touch input into zoom, pan, fling and drag-down-to-dismiss on an image view, with the
 * current scale and the live anchor point from getViewAnchor as the shared state. onTouchEvent
 * swallows all touches while an animation runs; otherwise the GestureDetector handles double tap
 * (zoomAt), confirmed single tap (performClick) and fling (fling), and anything it does not
 * consume goes to handleTouch. On each down, handleTouch records the starting scale and anchor,
 * then applies a pinch, a pan or a drag-down on each move. Pinch, pan, zoom and drag-down movement
 * all reach applyTransform, which recomputes the anchor through updateTouchViewPoint and
 * invalidates. onDraw then calls updateAnimation, which steps the current ScaleViewAnim on each
 * frame until it expires and then clears the gesture flags.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvodex.utils.async.run.XYThreadPriority;
import com.lorvodex.utils.async.run.task.XYRunnable;
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.DragDownListener;
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.ImageLongClickListener;

/**
 * Abstract base class for custom zoom/pan image views.
 * <p>
 * Provides pinch-to-zoom, double-tap zoom, fling, pan, long-press detection,
 * and drag-down-to-dismiss. Concrete implementations supply the content size,
 * the scale limits and the view anchor.
 */
public abstract class ScaleViewAbs extends SimpleDraweeView {
    /**
     * Set only through setImageLongClickListener and invoked from checkLongPress after a still
     * single-finger hold.
     */
    public ImageLongClickListener longClickListener;

    public DragDownListener dragDownListener;
    /**
     * True from the move where handleDragDown starts tracking until ACTION_UP; while set, double
     * tap and fling are refused and single-finger moves go to drag-down instead of panning.
     */
    public boolean isDragDownTracking;
    public Boolean dragDownResult = Boolean.FALSE;

    /** Finger distance at the start of a pinch */
    public float scale_touch_event2_distance;
    /**
     * Set on down, by zoomAt and by fling; ACTION_MOVE is passed to the default handler while
     * false; cleared on up, when a pinch focus leaves the content, and when an animation finishes.
     */
    public boolean isTouchActive = false;
    /** View anchor at gesture start */
    public PointF start = new PointF();
    /** Start touch point */
    public PointF translate_touch_event1_start = new PointF();
    /** Start scale */
    public float startScale = getInitialScale();
    /** Current scale */
    public float scale = getInitialScale();
    /** Translation offset */
    public PointF translate_touch_event2 = new PointF();
    /** Focal point offset from the content center */
    public PointF scaleCenter = new PointF();
    /** Touch point plus translation of the last transform */
    public PointF scaleCenterOffset = new PointF();

    /**
     * Runs the delayed long-press checks on the UI thread; mainHandlerRemoveCallbacksAndMessages
     * drops all of them at once.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Time of the latest single-finger down, or 0 once the touch moves past slop, gains a finger,
     * lifts or is cancelled; checkLongPress fires only while it is nonzero and at least 600 ms
     * old.
     */
    public Long lastDownTime;

    /**
     * Converts the dp thresholds used below: with density 3 the 5 dp pan slop is 15 px and the 10
     * dp drag-down threshold is 30 px.
     */
    public final float density = getResources().getDisplayMetrics().density;

    /** Animation controller */
    public ScaleViewAnim anim;
    public final GestureDetector gestureDetector;
    /** Whether zooming */
    public boolean isZooming;
    /** Whether panning */
    public boolean isPanning;
    /** Whether scaling */
    public boolean isScaling;
    /** Whether flinging */
    public boolean isFlinging;
    /** Whether the content has been transformed since the last reset */
    public boolean zoomed;
    /** Whether a drag-down gesture may start */
    public boolean isHasDragDownListener;


    public ScaleViewAbs(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {


            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap during drag-down tracking, a pinch or a fling is ignored, so it
                // cannot start a zoom in the middle of another gesture.
                if (!isDragDownTracking && !isScaling && !isFlinging) {
                    zoomAt(new PointF(e.getX(), e.getY()));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!isDragDownTracking && !isScaling && !isZooming) {
                    // Fling starts only when the gesture moved more than 50 px on at least one
                    // axis and either velocity exceeds 500 px/s; the velocity is quartered before
                    // being passed on, so 2000 px/s becomes 500.
                    if (!(e1 == null || e2 == null || Math.abs(e1.getX() - e2.getX()) <= 50 && Math.abs(e1.getY() - e2.getY()) <= 50)) {
                        if (Math.abs(velocityX) > 500 || Math.abs(velocityY) > 500) {
                            return fling(new PointF(e2.getX(), e2.getY()), velocityX * 0.25f, velocityY * 0.25f);
                        }
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * A null listener only clears the flag and keeps any earlier listener; canDragDown needs both
     * a listener and the flag.
     */
    public final void setDragDownOutListener(DragDownListener dragDownListener) {
        if (dragDownListener == null) {
            isHasDragDownListener = false;
        } else {
            isHasDragDownListener = true;
            this.dragDownListener = dragDownListener;
        }
    }

    /**
     * The flag is cleared by beginTranslate and beginScale and set again when a zoom out to
     * minimum finishes, when a pan turns into a drag-down, and on drag-down release.
     */
    public boolean canDragDown() {
        if (dragDownListener == null) {
            return false;
        }

        return isHasDragDownListener;
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    public abstract boolean finishScaleChange();

    public abstract float getMaxScale();

    public abstract float getMinScale();

    public abstract float getInitialScale();

    public abstract float getImageWidth();

    public abstract float getImageHeight();

    /**
     * updateTouchViewPoint writes into the returned object, so moving the content depends on this
     * returning the subclass's live anchor rather than a copy.
     */
    public abstract PointF getViewAnchor();

    /**
     * Invalidating makes onDraw call updateAnimation, which drives the new animation; while anim
     * is non-null, onTouchEvent consumes every touch.
     */
    public final void setAnimation(ScaleViewAnim animation) {
        anim = animation;
        invalidate();
    }

    /**
     * Consults finishScaleChange only when isScaleChanged is set, otherwise reports true;
     * beginTranslate uses a false result to stop a fling early. zoomed is set even for pure
     * translations, which later lets canTranslateAt allow panning.
     */
    public boolean applyTransform(PointF touchPoint, PointF touchViewPoint, float scaleStart, float scaleEnd, PointF trans, boolean isScaleChanged) {
        scaleCenterOffset.set(touchPoint.x + trans.x, touchPoint.y + trans.y);
        updateTouchViewPoint(touchPoint, touchViewPoint, scaleStart, scaleEnd, trans);
        boolean scaleChangeFinished = true;
        if (isScaleChanged) {
            scaleChangeFinished = finishScaleChange();
        }
        zoomed = true;
        invalidate();
        return scaleChangeFinished;
    }

    /**
     * Clamp translation so image edges do not leave the view bounds.
     */
    public void validateTranslationOffset(PointF touchViewPoint, PointF trans) {
        // Example: view width 1000, image width 1500, anchor x -200, trans.x 300 gives comingX
        // 100, so x becomes 200 and the left edge lands on 0; a comingX of -600 is below -500, so
        // x gains 100. Axes where the image is smaller than the view are left alone. In this class
        // it is applied only to fling steps.
        float comingX = touchViewPoint.x + trans.x;
        float comingY = touchViewPoint.y + trans.y;
        float x = trans.x;
        float y = trans.y;
        if (getImageWidth() >= getWidth()) {
            if (comingX > 0) {
                x -= comingX;
            } else if (comingX < getWidth() - getImageWidth()) {
                x += getWidth() - getImageWidth() - comingX;
            }
        }
        if (getImageHeight() >= getHeight()) {
            if (comingY > 0) {
                y -= comingY;
            } else if (comingY < getHeight() - getImageHeight()) {
                y += getHeight() - getImageHeight() - comingY;
            }
        }
        trans.set(x, y);
    }

    /**
     * Hit test in view coordinates that gates pinch, pan, fling and double-tap zoom.
     */
    public abstract boolean contain(PointF point);

    public final PointF getImageCenter() {
        PointF p = getViewAnchor();
        // Coordinates are truncated to whole pixels: anchor x 10.6 with width 101 gives 61.1,
        // stored as 61.
        return new PointF((int) (p.x + getImageWidth() / 2), (int) (p.y + getImageHeight() / 2));
    }

    /**
     * Only scale, zoomed and the animation are reset; the anchor and gesture flags keep their
     * values.
     */
    public void reset() {
        anim = null;
        scale = getInitialScale();
        zoomed = false;
        invalidate();
    }

    public final void updateAnimation() {
        if (anim == null) {
            return;
        }
        // Elapsed time is capped at the duration so the last frame lands exactly on the end
        // values; finished becomes true only on a frame after the duration has passed.
        long duration = System.currentTimeMillis() - anim.getStartTime();
        boolean finished = duration > anim.getDuration();
        duration = Math.min(duration, anim.getDuration());

        // Scale eases from its start to its end value while translation eases from zero to the end
        // point; both are applied to the anchor captured at the animation's start, so frames never
        // build on one another.
        if (isZooming) {
            float newScale = anim.getStartScale()
                + ScaleViewAnim.easeOut(duration, anim.getEndScale() - anim.getStartScale(), anim.getDuration());

            float xMove = ScaleViewAnim.easeOut(duration, anim.getEndPoint().x, anim.getDuration());
            float yMove = ScaleViewAnim.easeOut(duration, anim.getEndPoint().y, anim.getDuration());

            translate_touch_event2.set(xMove, yMove);

            beginScale(anim.getStartPoint(), anim.getAnchorPoint(), anim.getStartScale(), newScale, translate_touch_event2, true);
        } else {
            float xMove = ScaleViewAnim.easeOut(duration, anim.getEndPoint().x, anim.getDuration());
            float yMove = ScaleViewAnim.easeOut(duration, anim.getEndPoint().y, anim.getDuration());

            translate_touch_event2.set(xMove, yMove);

            // The fling's eased offset is clamped to the content bounds, and a false result from
            // finishScaleChange ends the fling at once.
            validateTranslationOffset(anim.getAnchorPoint(), translate_touch_event2);

            if (!beginTranslate(anim.getStartPoint(), anim.getAnchorPoint(), translate_touch_event2)) {
                finished = true;
            }
        }

        if (finished) {
            // A zoom out to minimum re-enables drag-down and clears zoomed, so one-finger panning
            // works again only if the image is taller than the view.
            if (isZooming && anim.getEndScale() == getMinScale()) {
                isHasDragDownListener = true;
                zoomed = false;
            }
            isZooming = false;
            isFlinging = false;
            anim = null;
            isTouchActive = false;
            isScaling = false;
            isPanning = false;
        }
    }

    /**
     * Zeroing the translation on an axis where the content is smaller than the view keeps it fixed
     * there. Passing scale as both old and new makes updateTouchViewPoint a pure shift: anchor =
     * starting anchor + trans.
     */
    public final boolean beginTranslate(PointF touchPoint, PointF touchViewPoint, PointF trans) {
        isPanning = true;
        isHasDragDownListener = false;
        isDragDownTracking = false;
        if (getImageHeight() < getHeight()) {
            trans.y = 0;
        }

        if (getImageWidth() < getWidth()) {
            trans.x = 0;
        }
        return applyTransform(touchPoint, touchViewPoint, scale, scale, trans, true);
    }

    public final void beginScale(PointF touchPoint, PointF touchViewPoint, float scaleStart, float scaleEnd, PointF trans, boolean isScaleChanged) {
        isScaling = true;
        isHasDragDownListener = false;
        isDragDownTracking = false;
        applyTransform(touchPoint, touchViewPoint, scaleStart, scaleEnd, trans, isScaleChanged);
    }

    /**
     * Scales the anchor's distance from the focal point by newScale/oldScale so the content point
     * under the focus stays put. Example: focus (500,500), anchor (0,0), scale 1 to 2, no offset
     * gives anchor (-500,-500).
     */
    public void updateTouchViewPoint(PointF currentFocalPt, PointF focalViewPoint, float oldScale, float newScale, PointF offset) {
        scale = newScale;
        PointF vPoint = getViewAnchor();
        vPoint.x = currentFocalPt.x + (focalViewPoint.x - currentFocalPt.x) * newScale / oldScale + offset.x;
        vPoint.y = currentFocalPt.y + (focalViewPoint.y - currentFocalPt.y) * newScale / oldScale + offset.y;
    }

    public final PointF getViewCenter() {
        // Integer division happens before conversion, so a width of 1081 gives 540.
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // applyTransform invalidates on every animation step, which schedules the next draw; this
        // keeps the animation running until updateAnimation clears anim.
        updateAnimation();
    }

    /**
     * Arguments are both x values first, then both y values.
     */
    public final float distance(float x0, float x1, float y0, float y1) {
        float x = x0 - x1;
        float y = y0 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Blocking the parent and consuming the event keeps a new gesture from interrupting a
        // running zoom or fling.
        if (anim != null) {
            disallowParentIntercept(true);
            return true;
        }

        // The detector is skipped during zoom or fling. When it consumes an event (double tap,
        // confirmed tap, fling), the pan and scale flags are cleared and handleTouch does not see
        // that event.
        if (!isZooming && !isFlinging) {
            if (gestureDetector == null || gestureDetector.onTouchEvent(event)) {
                isScaling = false;
                isPanning = false;
                return true;
            }
        }

        boolean handled = handleTouch(event) || super.onTouchEvent(event);
        return handled;
    }

    public final boolean handleTouch(MotionEvent event) {
        int touchCount = event.getPointerCount();
        PointF viewPoint = getViewAnchor();
        PointF viewCenter = getViewCenter();
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Every down, including an extra finger, snapshots the scale and anchor, so a
                // pinch that starts mid-pan is measured from the current state.
                startScale = scale;
                start.set(viewPoint.x, viewPoint.y);
                // Zeroing here stops any pending long press when a second finger lands; the
                // single-finger branch re-arms it.
                lastDownTime = 0L;
                if (touchCount >= 2) {
                    // Multi-touch: calculate scale center and offsets
                    float focusX = (event.getX(0) + event.getX(1)) / 2;
                    float focusY = (event.getY(0) + event.getY(1)) / 2;
                    translate_touch_event1_start.set(focusX, focusY);

                    // On an axis where the content is smaller than the view, the focus is pinned
                    // to the view center, so zooming keeps the content centered there.
                    if (getImageWidth() < getWidth()) {
                        translate_touch_event1_start.x = viewCenter.x;
                    }

                    if (getImageHeight() < getHeight()) {
                        translate_touch_event1_start.y = viewCenter.y;
                    }

                    PointF contentCenter = getImageCenter();
                    // The focus's offset from the content center at the start scale; the pinch
                    // code later multiplies it by scaleChange/startScale.
                    scaleCenter.set(translate_touch_event1_start.x - contentCenter.x, translate_touch_event1_start.y - contentCenter.y);
                    scale_touch_event2_distance = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                } else {
                    translate_touch_event1_start.set(event.getX(), event.getY());
                    lastDownTime = System.currentTimeMillis();
                    // Fire the long click if the finger is still down after the delay
                    mainHandler.postDelayed(new XYRunnable("longClick", XYThreadPriority.MATCH_POOL) {
                        @Override
                        public void execute() {
                            checkLongPress();
                        }
                    }, 600L);
                }

                disallowParentIntercept(true);
                isTouchActive = true;
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!isTouchActive) {
                    return super.onTouchEvent(event);
                }

                boolean scaleOrTranslateChanged = false;
                if (touchCount >= 2) {
                    // The local distance shadows the field, which keeps the baseline from the
                    // down. A pinch runs only if scaling is already under way or the focus started
                    // over the content.
                    if (isScaling || contain(translate_touch_event1_start)) {
                        float scale_touch_event2_distance = distance(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
                        float focusX = (event.getX(0) + event.getX(1)) / 2;
                        float focusY = (event.getY(0) + event.getY(1)) / 2;

                        if (!contain(new PointF(focusX, focusY))) {
                            // With the focus off the content, the gesture is deactivated, and
                            // moves are ignored until the next down arms it again.
                            translate_touch_event1_start.set(-1, -1);
                            isScaling = false;
                            isPanning = false;
                            isTouchActive = false;
                        } else {
                            // Changes of 5 px or less are ignored. Example: baseline 200 px, now
                            // 300 px, startScale 1, max 3 gives scale 1.5, then clamped up to at
                            // least the minimum.
                            if (Math.abs(scale_touch_event2_distance - this.scale_touch_event2_distance) > 5) {
                                // Pinch scale
                                float scaleChange = Math.min(getMaxScale(), scale_touch_event2_distance / this.scale_touch_event2_distance * startScale);
                                scaleChange = Math.max(getMinScale(), scaleChange);

                                translate_touch_event2.set(focusX - translate_touch_event1_start.x, focusY - translate_touch_event1_start.y);

                                if (getImageWidth() < getWidth()) {
                                    if (scaleCenter.x != viewCenter.x) {
                                        // On an axis smaller than the view, following the focus is
                                        // replaced by this formula. Example: viewCenter.x 540,
                                        // pinned start 540, scaleCenter.x -100, startScale 1,
                                        // scaleChange 2 gives -200.
                                        translate_touch_event2.x = (viewCenter.x - translate_touch_event1_start.x) + (scaleCenter.x / startScale) * scaleChange;
                                    } else {
                                        translate_touch_event2.x = 0;
                                    }
                                }

                                if (getImageHeight() < getHeight()) {
                                    if (scaleCenter.y != viewCenter.y) {
                                        translate_touch_event2.y = (viewCenter.y - translate_touch_event1_start.y) + (scaleCenter.y / startScale) * scaleChange;
                                    } else {
                                        translate_touch_event2.y = 0;
                                    }
                                }

                                // Passing the gesture-start anchor and startScale makes each move
                                // recompute from the start instead of compounding.
                                beginScale(translate_touch_event1_start, start, startScale, scaleChange, translate_touch_event2, true);
                            }
                        }
                    }

                    // Every two-finger move counts as handled, keeping the parent out and
                    // cancelling long press even when the scale did not change.
                    lastDownTime = 0L;
                    scaleOrTranslateChanged = true;
                } else {
                    float mx = event.getX() - translate_touch_event1_start.x;
                    float touchSlop = 5 * density;

                    // Panning needs an active pan, or a start point on content that is zoomed or
                    // taller than the view; other moves go to drag-down.
                    if (isPanning || canTranslateAt(translate_touch_event1_start)) {
                        disallowParentIntercept(true);
                        float my = event.getY() - translate_touch_event1_start.y;

                        if (Math.abs(mx) > touchSlop) {
                            lastDownTime = 0L;
                        }

                        if (Math.abs(mx) > touchSlop || Math.abs(my) > touchSlop || isPanning) {
                            translate_touch_event2.set(mx, my);
                            // Switches to drag-down when already tracking, or when the move is
                            // mainly downward past 10 dp and the subclass reports being at the
                            // top. Example with density 3: my 40, mx 10 qualifies.
                            if (!isDragDownTracking && !(my > Math.abs(mx) && my > 10 * density
                                && isScrollAtTop())) {
                                scaleOrTranslateChanged = beginTranslate(translate_touch_event1_start, start, translate_touch_event2);
                            } else {
                                // Switch from panning to drag-down
                                isPanning = false;
                                // Clearing isPanning and setting the flag lets handleDragDown pass
                                // its gesture check and canDragDown.
                                isHasDragDownListener = true;
                                lastDownTime = 0L;
                                scaleOrTranslateChanged = handleDragDown(event, false);
                            }
                        }
                    } else {
                        if (Math.abs(mx) > touchSlop) {
                            lastDownTime = 0L;
                        }
                        scaleOrTranslateChanged = handleDragDown(event, false);
                    }
                }

                if (scaleOrTranslateChanged) {
                    disallowParentIntercept(true);
                    lastDownTime = 0L;
                } else {
                    // Returning control to the parent when nothing moved lets it take over the
                    // gesture, for example a horizontal swipe.
                    disallowParentIntercept(false);
                }

                return scaleOrTranslateChanged;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Only the pan and scale flags are reset here; updateAnimation clears the zoom and
                // fling flags when the animation ends.
                if (isPanning || isScaling || isZooming || isFlinging) {
                    isPanning = false;
                    isScaling = false;
                }
                if (isDragDownTracking) {
                    // The release call lets handlePageDown reset the content or report the final
                    // progress.
                    handleDragDown(event, true);
                    isDragDownTracking = false;
                }
                isTouchActive = false;
                lastDownTime = 0L;
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Cancel only turns off the long-press check and is reported as not handled.
                lastDownTime = 0L;
                break;
        }

        return false;
    }

    /**
     * Disallow or allow parent ViewGroup to intercept touch events.
     */
    public final void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Whether a downward drag while panning may switch to the drag-down gesture.
     */
    public abstract boolean isScrollAtTop();

    /**
     * Check whether translation (pan/fling) is permissible at the given touch point.
     * Translation is allowed if the content has been transformed OR if the content
     * height exceeds the view height.
     */
    public final boolean canTranslateAt(PointF touchStart) {
        // The touch must start on the content, which must be transformed or taller than the view.
        return contain(touchStart) && (zoomed || getImageHeight() > getHeight());
    }

    public boolean zoomAt(PointF center) {
        if (!contain(center)) {
            return false;
        }
        // Zooms in below 90% of the maximum: with max 3 the cut-off is 2.7, so a double tap at 2.8
        // zooms out to the minimum.
        boolean zoomIn = scale < getMaxScale() * 0.9;
        float endScale = zoomIn ? getMaxScale() : getMinScale();
        translate_touch_event2.set(0, 0);
        // Zooming in uses no extra translation, so the tapped point stays fixed. Zooming out moves
        // the tapped point to the view center, plus its offset from the content center scaled to
        // the end scale.
        if (!zoomIn) {
            PointF view_center = getViewCenter();
            translate_touch_event2.set(view_center.x - center.x, view_center.y - center.y);
            PointF content_center = getImageCenter();
            content_center.set(center.x - content_center.x, center.y - content_center.y);
            translate_touch_event2.set(translate_touch_event2.x + (content_center.x / scale) * endScale, translate_touch_event2.y + (content_center.y / scale) * endScale);
        }

        new ScaleViewAnim.Builder(this, getViewAnchor(), scale).setScaleAndPoints(endScale, center, translate_touch_event2).build().start();
        // Setting isZooming and isTouchActive makes onTouchEvent skip the detector until
        // updateAnimation clears them.
        isZooming = true;
        isTouchActive = true;
        return true;
    }

    /**
     * Start a fling animation from the given point.
     *
     * @param startPoint       fling start point
     * @param velocityX        horizontal velocity
     * @param velocityY        vertical velocity
     * @return true if fling was initiated
     */
    public boolean fling(PointF startPoint, float velocityX, float velocityY) {
        // Flinging is refused where panning would be, so unzoomed content that fits the view never
        // flings.
        if (!canTranslateAt(startPoint)) {
            return false;
        }
        isFlinging = true;
        translate_touch_event2.set(velocityX, velocityY);
        new ScaleViewAnim.Builder(this, getViewAnchor(), scale).setPoints(startPoint, translate_touch_event2).build().start();
        isTouchActive = true;
        return true;
    }

    public final boolean handleDragDown(MotionEvent event, Boolean isRelease) {
        // Drag-down is refused while another gesture runs, and any tracking in progress is
        // dropped.
        if (isScaling || isPanning || isFlinging || isZooming) {
            isDragDownTracking = false;
            return false;
        }

        // The first qualifying move snapshots the touch, anchor and scale so the drag is measured
        // from there.
        if (!isDragDownTracking && canDragDown()) {
            isDragDownTracking = true;
            translate_touch_event1_start.set(event.getX(), event.getY());
            PointF viewPoint = getViewAnchor();
            start.set(viewPoint.x, viewPoint.y);
            startScale = scale;
        }

        if (!isDragDownTracking) {
            return false;
        }

        float viewHeight = getHeight();
        // The offset is capped at the view height; an upward drag is negative, gives progress 0
        // and leaves the scale unchanged.
        float dragOffsetY = Math.min(event.getY() - this.translate_touch_event1_start.y, viewHeight);
        float dragProgress = 0;
        if (dragOffsetY > 10 * density) {
            dragProgress = dragOffsetY / viewHeight;
            // The scale shrinks linearly toward half: view height 2000 px and drag 500 px give
            // progress 0.25 and scale startScale × 0.875.
            scale = startScale * ((1.0f - dragProgress) / 2 + 0.5f);
        } else {
            scale = startScale;
        }
        return handlePageDown(event, isRelease, dragProgress, dragOffsetY);
    }

    /**
     * Handle drag-down-to-dismiss gesture.
     *
     * @param event           raw MotionEvent
     * @param isRelease       whether finger has lifted
     * @param dragOffset      drag progress normalized to [0,1]
     * @param moveDistance    absolute drag distance in pixels
     * @return whether the content was moved by the drag-down gesture
     */
    public Boolean handlePageDown(MotionEvent event, Boolean isRelease, Float dragOffset, Float moveDistance) {
        boolean pagedown = false;
        PointF startPoint = this.translate_touch_event1_start;
        PointF startViewPoint = this.start;
        // During a move, or a release with no progress, the content follows the finger sideways
        // and down by the capped distance. A release with progress resets the view and reports
        // progress 0 to the listener.
        if (!isRelease || dragOffset <= 0) {
            if (dragOffset > 0) {
                pagedown = true;
                this.translate_touch_event2.set(event.getX() - startPoint.x, moveDistance);
            } else {
                this.translate_touch_event2.set(0, 0);
            }
            // Passing false skips finishScaleChange, so the subclass's scale limits are not
            // consulted while dragging.
            applyTransform(startPoint, startViewPoint, startScale, scale, this.translate_touch_event2, false);
        } else {
            isHasDragDownListener = true;
            this.reset();
            dragOffset = 0f;
        }

        if (null != dragDownListener) {
            // The listener is told on every call, including moves without progress, with the
            // release flag passed through.
            dragDownListener.onDragProgress(dragOffset, isRelease);
        }

        return pagedown;
    }

    public void setPendingDragResult(Boolean pendingDragResult) {
        this.dragDownResult = pendingDragResult;
    }

    public final void setImageLongClickListener(ImageLongClickListener longClickListener) {
        // Null is ignored, so the listener cannot be cleared through this setter.
        if (longClickListener != null) {
            this.longClickListener = longClickListener;
        }
    }

    public final void checkLongPress() {
        Long currentTime = System.currentTimeMillis();
        // Fires only if no later event has zeroed lastDownTime and at least 600 ms have passed
        // since the down.
        if (longClickListener != null && lastDownTime.longValue() != 0L && currentTime - lastDownTime >= 600L) {
            longClickListener.onImageLongClick();
        }
    }

    public void mainHandlerRemoveCallbacksAndMessages() {
        // Removes every pending callback on this handler, including all scheduled long-press
        // checks.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
