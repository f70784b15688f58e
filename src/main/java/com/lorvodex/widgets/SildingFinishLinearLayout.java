/*
 * Lets a rightward swipe drag the parent view group sideways, then on release animates it either
 * off-screen or back to rest. onInterceptTouchEvent records the down point and claims moves that
 * are mostly horizontal and beyond touchSlop. onTouchEvent then scrolls the parent by each move
 * delta and, on ACTION_UP, picks scrollOut or scrollBack by how far it was dragged. Both start the
 * shared Scroller, which computeScroll drives frame by frame, and the finishing flag tells
 * computeScroll what to do when that animation ends. content and contentWidth are assigned only in
 * onLayout, so touches and scrolls depend on a layout pass having run.
 */
package com.lorvodex.widgets;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SildingFinishLinearLayout extends LinearLayout {

    public int downRawX;
    public int downRawY;
    public int lastRawX;
    public boolean dragging;
    public ViewGroup content;
    public Scroller scroller;
    public int contentWidth;
    public int touchSlop;
    public boolean finishing;
    public OnSildingFinishListener listener;


    protected SildingFinishLinearLayout() {
        super(null);
    }


    public final void scrollOut() {
        if (PatchProxy.proxyVoid0Para(this, SildingFinishLinearLayout.class, 55451)) {
            return;
        }
        // Animates to one pixel short of a full content width. With contentWidth 1000 and scrollX
        // -600, scrollX here is 400, so the delta -399 ends at -999 and the duration is 400 ms;
        // speed stays tied to the distance left.
        int scrollX = content.getScrollX() + contentWidth;
        scroller.startScroll(content.getScrollX(), 0, -(scrollX) + 1, 0, Math.abs(scrollX));
        postInvalidate();
    }

    public final void scrollBack() {
        if (PatchProxy.proxyVoid0Para(this, SildingFinishLinearLayout.class, 55452)) {
            return;
        }
        // Returns to scrollX 0 with a duration in ms equal to the distance, so scrollX -300 takes
        // 300 ms.
        int scrollX = content.getScrollX();
        scroller.startScroll(content.getScrollX(), 0, -scrollX, 0, Math.abs(scrollX));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (PatchProxy.proxyVoid0Para(this, SildingFinishLinearLayout.class, 55453)) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            content.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // Scroller marks itself finished on the same computeScrollOffset call that reaches the
            // end, so this branch runs once per animation, on its last frame.
            if (scroller.isFinished()) {
                if (finishing) {
                    if (listener != null) {
                        listener.onSildingFinish();
                    }else {
                        scrollBack();
                        finishing=false;
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy1Para(event, this, SildingFinishLinearLayout.class, 55445);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                // Claims the gesture only after it moves more than touchSlop horizontally in
                // either direction and less than touchSlop vertically; until then children keep
                // receiving the events.
                if (Math.abs(rawX - downRawX) > touchSlop && Math.abs((int) event.getRawY() - downRawY) < touchSlop ) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy1Para(event, this, SildingFinishLinearLayout.class, 55447);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                // dx is positive when the finger moves left. scrollBy with a negative dx shifts
                // the content right, which gives a negative scrollX.
                int dx = lastRawX - rawX;
                lastRawX = rawX;
                if (Math.abs(rawX - downRawX) > touchSlop && Math.abs((int) event.getRawY() - downRawY) < touchSlop ) {
                    dragging = true;
                }
                // Moves are applied only while the finger stays at or to the right of the down
                // point; once it crosses to the left, the content stops following.
                if((rawX - downRawX)>=0 && dragging){
                    content.scrollBy(dx, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // With contentWidth 1000, releasing at scrollX -500 or beyond finishes, while -499
                // springs back. Integer division rounds toward zero, so a width of 1001 also uses
                // -500.
                if (content.getScrollX() <= -contentWidth / 2) {
                    finishing = true;
                    scrollOut();
                } else {
                    scrollBack();
                    finishing = false;
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxyVoid5Para(new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b),
                this, SildingFinishLinearLayout.class, 55448)) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
        // The parent is the view that actually scrolls; its reference and this view's width are
        // refreshed only when the layout bounds change.
        if (changed) {
            content = (ViewGroup) getParent();
            contentWidth = getWidth();
        }
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.listener = listener;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

}
