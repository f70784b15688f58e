package com.qualenex.common.swipeback;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe-back layout of the React Native pages: wraps an activity's content so that dragging it
 * from the left edge slides the page away and, past the threshold, finishes the activity (unless the
 * drag exit is intercepted). RnSwipeBackActivityHelper inflates it (rn_swipeback_base) and attaches
 * it to the activity's window.
 */
public class RnSwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    /**
     * Told about the drag: its state and progress, the first edge touch, crossing the threshold,
     * and the last frame before the activity finishes.
     */
    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onScrollToFinishActivity();
    }

    private final DragCallback dragCallback = new DragCallback();
    private ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private boolean interceptDragExit;
    private boolean enableFinishEarlier;
    private boolean supportFullScreenBack;
    private long motionEventCompatReplace;
    private boolean inLayout;
    private int contentLeft;
    private int edgeSize;
    private float downX;
    private float scrollPercent;
    private float scrimOpacity;
    private int edgeFlags = EDGE_LEFT;
    private boolean animFeedbackUnable;
    private boolean finishing;
    private AnimatorSet scrollCycle;

    public RnSwipeBackLayout(Context context) {
        this(context, null);
    }

    public RnSwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RnSwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, dragCallback);
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * Rebuilds the drag helper with the given sensitivity (1 is the platform's touch slop; larger
     * values start a drag sooner).
     */
    public void setSensitivity(Context context, float sensitivity) {
        dragHelper = ViewDragHelper.create(this, sensitivity, dragCallback);
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * Widest distance from the left edge, in pixels, at which a drag may start; 0 keeps the drag
     * helper's own edge size.
     */
    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /**
     * When true, a drag from anywhere on the page (not only from the left edge) swipes it back.
     */
    public void setIsSupportFullScreenBack(boolean support) {
        supportFullScreenBack = support;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public boolean isInterceptDragExit() {
        return interceptDragExit;
    }

    /**
     * While true, a drag past the threshold slides the page back instead of finishing the activity.
     */
    public void setInterceptDragExit(boolean intercept) {
        interceptDragExit = intercept;
    }

    /**
     * When true, the activity finishes as soon as a drag past the threshold is released, without
     * waiting for the content to slide off.
     */
    public void setEnableFinishEarlier(boolean enable) {
        enableFinishEarlier = enable;
    }

    /**
     * Kept for the helper's switch; this layout reads touch events through MotionEvent itself.
     */
    public void setEnableMotionEventCompatReplace(long value) {
        motionEventCompatReplace = value;
    }

    /**
     * Turns off the scrim drawn beside the content while it is dragged.
     */
    public void setAnimFeedbackUnable(boolean unable) {
        animFeedbackUnable = unable;
    }

    /**
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() == decor) {
            return;
        }
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /**
     * The named form of attaching; the name of the page to go back to is not used by this layout.
     */
    public void attachToActivity(Activity activity, String target) {
        attachToActivity(activity);
    }

    /**
     * Hints the gesture: slides the content right by scaleWeight of its width and back, taking
     * timeArray[0] ms out and timeArray[1] ms back (timeArray[0] when there is one entry); listener
     * hears the start and end of the whole cycle; velocity is not used.
     */
    public void scrollCycleContentLeft(float scaleWeight, int[] timeArray, int velocity, AnimatorListenerAdapter listener) {
        if (contentView == null || timeArray == null || timeArray.length == 0) {
            return;
        }
        endScrollCycleContentLeft();
        float distance = contentView.getWidth() * scaleWeight;
        ObjectAnimator out = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0f, distance);
        out.setDuration(timeArray[0]);
        ObjectAnimator back = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, distance, 0f);
        back.setDuration(timeArray.length > 1 ? timeArray[1] : timeArray[0]);
        scrollCycle = new AnimatorSet();
        scrollCycle.playSequentially(out, back);
        if (listener != null) {
            scrollCycle.addListener(listener);
        }
        scrollCycle.start();
    }

    /**
     * Stops the hint started by scrollCycleContentLeft and puts the content back in place.
     */
    public void endScrollCycleContentLeft() {
        if (scrollCycle != null) {
            scrollCycle.cancel();
            scrollCycle = null;
        }
        if (contentView != null) {
            contentView.setTranslationX(0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawContent = child == contentView;
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (drawContent && !animFeedbackUnable && scrimOpacity > 0 && dragHelper.getViewDragState() != STATE_IDLE) {
            int alpha = (int) (((DEFAULT_SCRIM_COLOR & 0xff000000) >>> 24) * scrimOpacity);
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        scrimOpacity = 1 - scrollPercent;
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void finishActivity() {
        if (finishing || activity == null || activity.isFinishing()) {
            return;
        }
        finishing = true;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onScrollToFinishActivity();
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private boolean overThreshold;

        @Override
        public boolean tryCaptureView(@NonNull View view, int pointerId) {
            boolean edgeTouched = supportFullScreenBack
                    || (edgeSize > 0 ? ((edgeFlags & EDGE_LEFT) != 0 && downX <= edgeSize)
                            : dragHelper.isEdgeTouched(edgeFlags, pointerId));
            if (edgeTouched) {
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
                overThreshold = true;
            }
            return view == contentView && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return edgeFlags & EDGE_LEFT;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            scrollPercent = Math.abs((float) left / contentView.getWidth());
            contentLeft = left;
            invalidate();
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            if (scrollPercent >= DEFAULT_SCROLL_THRESHOLD && overThreshold) {
                overThreshold = false;
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onScrollOverThreshold();
                }
            }
            if (scrollPercent >= 1) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean exit = !interceptDragExit
                    && (xvel > 0 || (xvel == 0 && scrollPercent > DEFAULT_SCROLL_THRESHOLD));
            if (exit && enableFinishEarlier) {
                finishActivity();
                return;
            }
            dragHelper.settleCapturedViewAt(exit ? releasedChild.getWidth() + 10 : 0, 0);
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
