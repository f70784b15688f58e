package com.lorvodex.xhstheme.view.swipeback;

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
 * Wraps an activity's content so that dragging it from the left edge slides the page away and,
 * past the threshold, finishes the activity. SwipeBackActivityHelper inflates it
 * (xhs_theme_swipeback_base) and attaches it to the activity's window.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    private static final int FULL_ALPHA = 255;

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

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private boolean interceptDragExit;
    private boolean enableFinishEarlier;
    private boolean supportFullScreenBack;
    private long motionEventCompatReplace;
    private int edgeSize;
    private float downX;
    private boolean inLayout;
    private int contentLeft;
    private float scrollPercent;
    private float scrimOpacity;
    private int edgeFlags = EDGE_LEFT;
    private boolean animFeedbackUnable;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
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

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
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
     * Moves the window's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity, int edgeFlag) {
        this.activity = activity;
        setEdgeTrackingEnabled(edgeFlag);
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
     * The step the activity's onPostCreate takes: makes sure the layout holds the window's content
     * (attachToActivity when init has not attached it yet). The page is finished by the drag only.
     */
    public void finishActivity(Activity activity) {
        attachToActivity(activity, edgeFlags);
    }

    /**
     * The named form of the post-create step: attaches like finishActivity; the name of the page
     * to go back to is not used by this layout.
     */
    public void scrollToActivity(Activity activity, String target) {
        attachToActivity(activity, edgeFlags);
    }

    /**
     * Turns off the scrim drawn beside the content while it is dragged.
     */
    public void setAnimFeedbackUnable(boolean unable) {
        animFeedbackUnable = unable;
    }

    /**
     * Hints the gesture: slides the content right by scaleWeight of its width and back, taking
     * timeArray[0] ms out and timeArray[1] ms back (timeArray[0] when there is one entry); listener
     * hears the start and end of the whole cycle; velocity is not used.
     */
    public void startSwipeAnimation(float scaleWeight, int[] timeArray, int velocity, AnimatorListenerAdapter listener) {
        if (contentView == null || timeArray == null || timeArray.length == 0) {
            return;
        }
        float distance = contentView.getWidth() * scaleWeight;
        ObjectAnimator out = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0f, distance);
        out.setDuration(timeArray[0]);
        ObjectAnimator back = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, distance, 0f);
        back.setDuration(timeArray.length > 1 ? timeArray[1] : timeArray[0]);
        AnimatorSet cycle = new AnimatorSet();
        cycle.playSequentially(out, back);
        if (listener != null) {
            cycle.addListener(listener);
        }
        cycle.start();
    }

    /**
     * Puts the content back into the window's decor view and drops this layout.
     */
    public void detach() {
        if (activity == null || contentView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        removeView(contentView);
        decor.removeView(this);
        decor.addView(contentView);
        contentView = null;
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
            if (scrollPercent < DEFAULT_SCROLL_THRESHOLD && !overThreshold) {
                overThreshold = true;
            }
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
                finishPage();
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean exit = !interceptDragExit
                    && (xvel > 0 || (xvel == 0 && scrollPercent > DEFAULT_SCROLL_THRESHOLD));
            if (exit && enableFinishEarlier) {
                finishPage();
                return;
            }
            dragHelper.settleCapturedViewAt(exit ? releasedChild.getWidth() + 10 : 0, 0);
            invalidate();
        }

        private void finishPage() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onScrollToFinishActivity();
            }
            activity.finish();
            activity.overridePendingTransition(0, 0);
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
