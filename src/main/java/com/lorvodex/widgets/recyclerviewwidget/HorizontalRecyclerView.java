/*
 * A RecyclerView that, when interceptEvent is set, decides on each move whether its parent may
 * take over the touch stream. Mostly horizontal swipes stay in the list, while steep ones, or
 * swipes past either end when dragable is set, go to the parent. It does this by calling
 * requestDisallowInterceptTouchEvent on the parent and tracking the last raw pointer position
 * between moves. getCurrentItem reports the first visible position.
 */
package com.lorvodex.widgets.recyclerviewwidget;

import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class HorizontalRecyclerView extends RecyclerView {

    /**
     * Raw screen coordinates of the previous handled move, used to compute the deltas.
     */
    public float lastX, lastY;
    public boolean dragable;//true为能横向滑就接受事件，false为不接受事件
    public boolean interceptEvent;//true为自己处理Touch事件，false为不自己处理
    /**
     * Set on down so the first move only records lastX and lastY; otherwise the first delta would
     * be measured from the previous gesture's last point.
     */
    public boolean skipMove = false;

    /**
     * Returns 0 for any other layout manager, and RecyclerView.NO_POSITION (-1) when no item is
     * visible.
     */
    public int getCurrentItem() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, HorizontalRecyclerView.class, 66022);
        if (result.isSupported) {
            return (int) result.result;
        }

        LayoutManager manager = this.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return 0;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        return layoutManager.findFirstVisibleItemPosition();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        PatchProxyResult result = PatchProxy.proxy1Para(motionEvent, this, HorizontalRecyclerView.class, 66020);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        // When this is off, touches go straight to RecyclerView's own interception and no requests
        // are made to the parent.
        if (interceptEvent) {
            float currentX = motionEvent.getRawX();
            float currentY = motionEvent.getRawY();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    skipMove = true;
                    //告诉parent不要拦截本次事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (skipMove) {
                        //按下后的第一次move不处理，只记录坐标
                        skipMove = false;
                    } else {

                        if (dragable) {
                            //通过第一个和最后一个可见itempostion来判断是否应该自己处理事件
                            float dx = currentX - lastX;
                            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                            // Only completely visible positions count, so a partly shown first or
                            // last item does not count as reaching an end.
                            int firstPos = manager.findFirstCompletelyVisibleItemPosition();
                            int lastPos = manager.findLastCompletelyVisibleItemPosition();

                            // For example, with the last item fully shown and the finger moving
                            // left (dx < 0), the parent is allowed to intercept; returning here
                            // skips the lastX and lastY update below.
                            if ((lastPos == manager.getItemCount() - 1) && (dx < 0) //到尾部就交给parent滑
                                    || (firstPos == 0 && dx > 0)) {//到头部就交给parent滑
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return super.onInterceptTouchEvent(motionEvent);
                            }
                        }
                        // For example, vx 10 and vy 12 gives 12 < 12.5, so the list keeps the
                        // gesture, while vy 13 would hand it to the parent.
                        float vx = Math.abs(currentX - lastX);
                        float vy = Math.abs(currentY - lastY);
                        // Moves of at most one pixel on both axes leave the previous request to
                        // the parent unchanged.
                        if (vx > 1 || vy > 1) {
                            //这里决定如果自己不能滑就给parent滑
                            if (vy < vx * 1.25F) {
                                //让parent不要拦截，纵向偏移小于横向偏移的1.25倍就让recyclerview自己滑
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                    lastX = motionEvent.getRawX();
                    lastY = motionEvent.getRawY();
                    break;
                default:
                    break;
            }
        }

        // The return value comes from RecyclerView itself; the code above only changes whether the
        // parent may intercept.
        return super.onInterceptTouchEvent(motionEvent);
    }

    public boolean getDragable() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, HorizontalRecyclerView.class, 66025);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        return dragable;
    }

    public void setDragable(boolean dragable) {
        if (PatchProxy.proxyVoid1Para(new Boolean(dragable), this, HorizontalRecyclerView.class, 66024)) {
            return;
        }

        this.dragable = dragable;
    }

    public void setIsInterceptEvent(boolean interceptEvent) {
        if (PatchProxy.proxyVoid1Para(new Boolean(interceptEvent), this, HorizontalRecyclerView.class, 66023)) {
            return;
        }

        this.interceptEvent = interceptEvent;
    }

    protected HorizontalRecyclerView() {
        super(null);
    }
}
