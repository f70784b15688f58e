/*
 * Sticky header layout: its vertical scroll offset runs from 0 to the measured height of the first
 * child, so an upward drag first slides the top view away and leaves the tab view pinned while the
 * third child, the content, fills the rest. onInterceptTouchEvent decides from the drag direction,
 * isTopHidden and whether the current scrollable child is at its top whether this layout takes a
 * move. onTouchEvent then scrolls the layout itself and flings through the OverScroller, which
 * computeScroll drives. scrollTo clamps every offset and recomputes isTopHidden, which the touch
 * handlers read, and dispatchTouchEvent and onTouchEvent replay synthetic cancel and down events
 * so one finger gesture can pass between content and layout.
 */
package com.lorvodex.widgets;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Layout with a top view, a tab view and a scrollable content view.
 * The top view is scrolled away first; after that the content scrolls.
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * True exactly when the scroll offset equals topViewHeight; it is recomputed only in scrollTo.
     */
    public boolean isTopHidden;
    public boolean isDragging;
    /**
     * Set once a cancel-then-down restart has been sent from dispatchTouchEvent, so it happens
     * once per hide; cleared when the header becomes hidden and when onTouchEvent hands the
     * gesture to the content.
     */
    public boolean hasDispatchedCancel;
    /**
     * While set, an up or cancel that ends no more than touchSlop from lastTouchY is consumed by
     * dispatchTouchEvent instead of reaching the children.
     */
    public boolean needsActionUp;

    /**
     * Y of the reference event in this view's coordinates; every dy is measured from it, and it is
     * moved forward after each intercepted or scrolled step.
     */
    public float lastTouchY;

    /**
     * Pixels a move must exceed before it counts as a drag.
     */
    public int touchSlop;

    /**
     * Velocity bounds in pixels per second: onTouchEvent caps the tracker at maxFlingVelocity and
     * flings only above minFlingVelocity.
     */
    public int minFlingVelocity;
    public int maxFlingVelocity;

    /**
     * Created lazily by ensureVelocityTracker and returned to the pool by recycleVelocityTracker
     * when a gesture ends.
     */
    public VelocityTracker velocityTracker;

    public OverScroller scroller;

    public OnHeaderStatusChange headerStatusListener;

    /**
     * Told each time isTopHidden flips; the argument is true when the top view is at least partly
     * visible.
     */
    public interface OnHeaderStatusChange {
        void onStatusChanged(boolean isHeaderUp);
    }

    /* child */
    public View topView;
    public View tabView;
    public View contentView;
    /**
     * Scrollable child whose position decides interception: the current page of a ViewPager
     * content, or the content view itself.
     */
    public ViewGroup currentScrollView;

    /**
     * Upper scroll limit, refreshed from the top view on every measure and size change.
     */
    public int topViewHeight;

    /**
     * Smallest content height seen so far; a larger later measurement leaves the content height
     * unchanged.
     */
    public int storedContentHeight;

    private void getCurrentScrollView() {
        // When PatchProxy reports the call handled, the method returns at once without running its
        // body; the same guard opens most methods in this class.
        if (PatchProxy.proxyVoid0Para(this, StickyNavLayout.class, 55927)) {
            return;
        }
        // With a ViewPager content the child at the current item index is re-read on every call;
        // any other content view is cached the first time and then kept.
        View view = contentView;
        if (view instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) view;
            ViewGroup viewGroup = (ViewGroup) viewPager.getChildAt(viewPager.getCurrentItem());
            currentScrollView = viewGroup;
        } else {
            if (currentScrollView == null) {
                currentScrollView = (ViewGroup) view;
            }
        }
    }

    protected StickyNavLayout() {
        super(null);
    }

    public void flingContent(int velocity) {
        if (PatchProxy.proxyVoid1Para(new Integer(velocity), this, StickyNavLayout.class, 55932)) {
            return;
        }
        // The Y range is limited to 0..topViewHeight so a fling only moves the header; a positive
        // velocity scrolls toward hiding it, and invalidate makes computeScroll run.
        scroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, topViewHeight);
        invalidate();
    }

    public final void ensureVelocityTracker() {
        if (PatchProxy.proxyVoid0Para(this, StickyNavLayout.class, 55935)) {
            return;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    public final void recycleVelocityTracker() {
        if (PatchProxy.proxyVoid0Para(this, StickyNavLayout.class, 55936)) {
            return;
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (PatchProxy.proxyVoid0Para(this, StickyNavLayout.class, 55934)) {
            return;
        }
        // Each frame applies the scroller's Y through scrollTo, which clamps it; invalidating
        // again keeps frames coming until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    // When the top view is hidden and the content is at its top, a downward move
    // restarts the gesture (cancel, then down) so that this layout can take it over
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(event, this, StickyNavLayout.class, 55923);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        int action = event.getAction();
        float y = event.getY();
        // A down only records the start point and then goes to the normal dispatch at the end.
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = y;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float dy = y - lastTouchY;
            // Swallows the up or cancel that ends a restarted gesture when the finger moved at
            // most touchSlop; e.g. with touchSlop 8 and dy 5 it returns true and children never
            // see it.
            if (needsActionUp && Math.abs(dy) <= touchSlop) {
                needsActionUp = false;
                return true;
            } else {
                needsActionUp = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = y - lastTouchY;
            getCurrentScrollView();
            if (currentScrollView instanceof ScrollView) {
                // ScrollView at its top, header hidden, finger moving down and no restart yet
                // since the last hide: the gesture is restarted.
                if (currentScrollView.getScrollY() == 0 && isTopHidden && dy > 0 && !hasDispatchedCancel) {
                    hasDispatchedCancel = true;
                    needsActionUp = true;

                    // The event is relabeled cancel and sent through this same method, then a copy
                    // relabeled down is dispatched so interception starts afresh; the copy is
                    // recycled in finally even if dispatch throws.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent moveEvent = MotionEvent.obtain(event);
                    dispatchTouchEvent(event);
                    moveEvent.setAction(MotionEvent.ACTION_DOWN);
                    try {
                        return dispatchTouchEvent(moveEvent);
                    } finally {
                        moveEvent.recycle();
                    }
                }
                return super.dispatchTouchEvent(event);
            } else if (currentScrollView instanceof ListView) {
                ListView lv = (ListView) currentScrollView;
                View c = lv.getChildAt(lv.getFirstVisiblePosition());
                // For a ListView, being at the top means the child at index firstVisiblePosition
                // exists and its top is 0.
                if (!hasDispatchedCancel && c != null && c.getTop() == 0 && isTopHidden && dy > 0) {
                    hasDispatchedCancel = true;
                    needsActionUp = true;
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent moveEvent = MotionEvent.obtain(event);
                    dispatchTouchEvent(event);
                    moveEvent.setAction(MotionEvent.ACTION_DOWN);
                    try {
                        return dispatchTouchEvent(moveEvent);
                    } finally {
                        moveEvent.recycle();
                    }
                }
                return super.dispatchTouchEvent(event);
            } else if (currentScrollView instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) currentScrollView;
                // Direction -1 asks whether the list can still scroll toward its start; false
                // means it is at its top.
                boolean canScrollVertically = ViewCompat.canScrollVertically(recyclerView, -1);
                if (!hasDispatchedCancel && !canScrollVertically && isTopHidden && dy > 0) {
                    hasDispatchedCancel = true;
                    needsActionUp = true;
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    MotionEvent moveEvent = MotionEvent.obtain(event);
                    dispatchTouchEvent(event);
                    moveEvent.setAction(MotionEvent.ACTION_DOWN);
                    try {
                        return dispatchTouchEvent(moveEvent);
                    } catch (Throwable th) {
                        throw th;
                    } finally {
                        moveEvent.recycle();
                    }
                }
            }
        }
        // Down, moves that triggered no restart and any other content type reach the normal
        // dispatch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxyVoid0Para(this, StickyNavLayout.class, 55916)) {
            return;
        }
        super.onFinishInflate();
        // Children are taken by index, 0 top, 1 tab, 2 content; more than three are accepted but
        // only these three are used.
        if (getChildCount() < 3) { // topView, tabView, scrollViews
            throw new RuntimeException("StickyNavLayout must three child view");
        }
        topView = getChildAt(0);
        tabView = getChildAt(1);
        contentView = getChildAt(2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(event, this, StickyNavLayout.class, 55924);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        int action = event.getAction();
        float y = event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = y;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            isDragging = false;
            recycleVelocityTracker();
        } else if (action == MotionEvent.ACTION_UP) {
            isDragging = false;
            recycleVelocityTracker();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = y - lastTouchY;
            getCurrentScrollView();
            // Only moves beyond touchSlop from the last recorded Y are considered; shorter ones
            // stay with the children.
            if (Math.abs(dy) > touchSlop) {
                isDragging = true;
                if (currentScrollView instanceof ScrollView) {
                    // Intercept while the header shows and the finger moves up or the scroll view
                    // is at its top, or when the header is hidden, the view is at its top and the
                    // finger moves down; e.g. header showing and dy -20 always intercepts.
                    if ((!isTopHidden && (dy < 0 || currentScrollView.getScrollY() == 0)) ||
                            (currentScrollView.getScrollY() == 0 && isTopHidden && dy > 0)) {
                        ensureVelocityTracker();
                        velocityTracker.addMovement(event);
                        // Resetting lastTouchY makes onTouchEvent measure its first scroll step
                        // from the intercept point rather than from the down.
                        lastTouchY = y;
                        return true;
                    }
                } else if (currentScrollView instanceof ListView) {
                    ListView listView = (ListView) currentScrollView;
                    View itemChild = listView.getChildAt(listView.getFirstVisiblePosition());
                    // Same rule as the ScrollView case, with being at the top tested through that
                    // first-visible child.
                    if ((!isTopHidden && (dy < 0 || (itemChild != null && itemChild.getTop() == 0))) ||
                            (itemChild != null && itemChild.getTop() == 0 && isTopHidden && dy > 0)) {
                        ensureVelocityTracker(); //初始化VelocityTracker
                        velocityTracker.addMovement(event);
                        lastTouchY = y;
                        return true; //拦截事件
                    }
                } else if (currentScrollView instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) currentScrollView;
                    boolean canScrollVertically = ViewCompat.canScrollVertically(recyclerView, -1);
                    // Same rule again, using canScrollVertically for being at the top.
                    if ((!isTopHidden && (dy < 0 || !canScrollVertically)) ||
                            (!canScrollVertically && isTopHidden && dy > 0)) {
                        ensureVelocityTracker();
                        velocityTracker.addMovement(event);
                        lastTouchY = y;
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxyVoid2Para(new Integer(widthMeasureSpec), new Integer(heightMeasureSpec), this, StickyNavLayout.class, 55919)) {
            return;
        }
        // Children are measured first so the top and tab heights are known below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        topViewHeight = topView.getMeasuredHeight();
        WidgetsLog.logInfo("getMeausred:" + getMeasuredHeight() + "mTopViewHeight:" + topViewHeight);
        // With the tab view gone the content height is left as it is.
        if (tabView.getVisibility() != View.GONE) {
            // Content gets the full height minus the tab, so when the header is scrolled away tab
            // and content fill the layout; e.g. 1920 tall with a 120 tab gives 1800.
            int contentHeight = getMeasuredHeight() - tabView.getMeasuredHeight();
            // Adopted on the first measure or when smaller, so it never grows; the children were
            // already measured above, so the new lp.height is used by a later measure pass.
            if (storedContentHeight == 0 || contentHeight < storedContentHeight) {
                storedContentHeight = contentHeight;
                lp.height = contentHeight;
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxyVoid4Para(new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh), this,
                StickyNavLayout.class, 55921)) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // Refreshes the scroll limit after a resize.
        topViewHeight = topView.getMeasuredHeight();
        WidgetsLog.logInfo("currentTop:" + topViewHeight + "bottom height:" + contentView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(event, this, StickyNavLayout.class, 55929);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Every event reaching here is tracked, including the down, so the fling velocity covers
        // the whole drag.
        ensureVelocityTracker();
        velocityTracker.addMovement(event);

        int action = event.getAction();
        float y = event.getY();
        if (action == MotionEvent.ACTION_CANCEL) {
            isDragging = false;
            recycleVelocityTracker();
            // A cancel also stops a running fling.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        } else if (action == MotionEvent.ACTION_UP) {
            isDragging = false;
            // Velocity is in pixels per second, capped at maxFlingVelocity; e.g. an upward flick
            // at -2400 gives flingContent(2400), which scrolls toward hiding the header.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int yv = (int) velocityTracker.getYVelocity();
            if (Math.abs(yv) > minFlingVelocity) {
                flingContent(-yv);
            }
            recycleVelocityTracker();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = y - lastTouchY;
            // A drag begins past touchSlop here unless onInterceptTouchEvent already set
            // isDragging.
            if (!isDragging && Math.abs(dy) > touchSlop) {
                isDragging = true;
            }
            if (isDragging) {
                // A downward finger move (dy > 0) lowers the offset and reveals the header;
                // scrollTo clamps the result.
                scrollBy(0, (int) (-dy));
                if (getScrollY() == topViewHeight && dy < 0) {
                    // top view fully hidden: hand the gesture to the content
                    event.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(event);
                    // Clearing hasDispatchedCancel lets a later downward move restart the gesture
                    // back to this layout, and needsActionUp lets a short final up be swallowed.
                    hasDispatchedCancel = false;
                    needsActionUp = true;
                } else {
                    needsActionUp = false;
                }
            }
            lastTouchY = y;
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Touching during a fling stops it; returning true keeps this view receiving the rest
            // of the gesture.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastTouchY = y;
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (PatchProxy.proxyVoid2Para(new Integer(x), new Integer(y), this, StickyNavLayout.class, 55933)) {
            return;
        }
        // Clamps to 0..topViewHeight; e.g. with topViewHeight 400, scrollTo(0, 450) lands on 400
        // and scrollTo(0, -10) on 0.
        if (y < 0) {
            y = 0;
        }
        if (y > topViewHeight) {
            y = topViewHeight;
        }
        // The scroll is skipped when the offset is unchanged, but isTopHidden is still recomputed
        // below.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        boolean prev = isTopHidden;
        isTopHidden = getScrollY() == topViewHeight;
        // Entering the hidden state re-arms the one-time restart in dispatchTouchEvent.
        if (isTopHidden && !prev) {
            hasDispatchedCancel = false;
        }
        // The listener fires only on a flip, with true meaning the header is now at least partly
        // shown.
        if (prev != isTopHidden && headerStatusListener != null) {
            headerStatusListener.onStatusChanged(!isTopHidden);
        }
    }

    /**
     * 设置监听接口
     * 当头部布局隐藏或者显示时调用
     *
     * @param onHeaderStatusChange OnHeaderStatusChange
     */
    public void setOnHeadStatusChangeListener(OnHeaderStatusChange onHeaderStatusChange) {
        if (PatchProxy.proxyVoid1Para(onHeaderStatusChange, this, StickyNavLayout.class, 55915)) {
            return;
        }
        // Replaces any earlier listener; null stops notifications since scrollTo checks for it.
        headerStatusListener = onHeaderStatusChange;
    }
}
