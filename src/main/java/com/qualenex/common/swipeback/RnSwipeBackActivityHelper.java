/*
 * Wraps an Activity with an RnSwipeBackLayout so the screen can be dragged away from an edge.
 * onActivityCreate clears the window backgrounds and builds the layout, either inflated or
 * constructed in code when the cold-start test flag is set. It then registers a listener that
 * makes the Activity translucent on edge touch, and sets edge tracking and sensitivity.
 * onPostCreate then attaches the layout to the Activity, and the remaining methods forward
 * settings and scroll animations to it. Each method except the constructor first asks PatchProxy
 * whether the call is handled; if so, it returns that result and skips the body.
 */
package com.qualenex.common.swipeback;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qualenex.common.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class RnSwipeBackActivityHelper {
    /**
     * Shared by every helper instance; within this class it is read only in onActivityCreate, so a
     * change affects only layouts set up after it.
     */
    public static int sSensitivityValue = 1;
    private Activity mActivity;
    /**
     * Null until onActivityCreate runs; findViewById, isInterceptDragExit, setEdgeSize and
     * setInterceptDragExit tolerate null, but the other forwarding methods dereference it directly
     * and must be called after onActivityCreate.
     */
    private RnSwipeBackLayout mSwipeBackLayout;
    /**
     * Read by initSwipeBackLayout to choose between constructing the layout in code (true) and
     * inflating the layout resource (false).
     */
    private boolean mIsColdStartTest = false;

    public RnSwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Any Throwable from clearing the decor view background is logged and swallowed, so
     * onActivityCreate carries on to build the layout.
     */
    private void setBackgroundTransparentSafely() {
        if (PatchProxy.proxyVoid0Para(this, RnSwipeBackActivityHelper.class, 14070)) {
            return;
        }
        try {
            mActivity.getWindow().getDecorView().setBackground(new ColorDrawable(0));
        } catch (Throwable e) {
            XHSLog.errorAppLogWithThrowable("RnSwipeBackActivityHelper", "setBackgroundTransparentSafely failed", e);
        }
    }

    public <T extends View> T findViewById(int id) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(id), this, RnSwipeBackActivityHelper.class, 14083);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        // Searches only inside the swipe-back layout's view tree, not the rest of the window;
        // returns null before onActivityCreate has built the layout.
        FrameLayout frameLayout = this.mSwipeBackLayout;
        if (frameLayout != null) {
            return (T) frameLayout.findViewById(id);
        }
        return null;
    }

    public RnSwipeBackLayout initSwipeBackLayout() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RnSwipeBackActivityHelper.class, 14066);
        if (proxy.isSupported) {
            return (RnSwipeBackLayout) proxy.result;
        }
        if (mIsColdStartTest) {
            return new RnSwipeBackLayout(this.mActivity);
        }
        // Inflated with a null parent; the root of the resource must be an RnSwipeBackLayout or
        // the cast throws ClassCastException.
        return (RnSwipeBackLayout) LayoutInflater.from(this.mActivity).inflate(R.layout.rn_swipeback_base, null);
    }

    public boolean isInterceptDragExit() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RnSwipeBackActivityHelper.class, 14100);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        RnSwipeBackLayout rnSwipeBackLayout = this.mSwipeBackLayout;
        if (rnSwipeBackLayout != null) {
            return rnSwipeBackLayout.isInterceptDragExit();
        }
        // Defaults to false while no layout exists yet.
        return false;
    }

    public void onActivityCreate() {
        if (PatchProxy.proxyVoid0Para(this, RnSwipeBackActivityHelper.class, 14062)) {
            return;
        }
        // Both the window background and the decor view background are set to color 0, which is
        // fully transparent; only the decor step is wrapped against failure.
        this.mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setBackgroundTransparentSafely();
        this.mSwipeBackLayout = initSwipeBackLayout();
        // Only onEdgeTouch does any work: it switches the Activity to translucent when a touch
        // lands on a tracked edge, and the other three callbacks are empty.
        this.mSwipeBackLayout.addSwipeListener(new RnSwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onScrollToFinishActivity() {
            }

            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Here PatchProxy is keyed on the anonymous listener's class rather than on the
                // helper class.
                if (!PatchProxy.proxyVoid1Para(new Integer(edgeFlag), this, getClass(), 14046)) {
                    RnSwipeBackUtils.convertActivityToTranslucent(RnSwipeBackActivityHelper.this.mActivity);
                }
            }
        });
        // Applied after the listener is registered, using whatever value sSensitivityValue holds
        // at this moment.
        this.mSwipeBackLayout.setEdgeTrackingEnabled(1);
        this.mSwipeBackLayout.setSensitivity(this.mActivity, sSensitivityValue);
    }

    public void onPostCreate() {
        // Throws NullPointerException if onActivityCreate has not run first, since
        // mSwipeBackLayout is used without a null check.
        if (!PatchProxy.proxyVoid0Para(this, RnSwipeBackActivityHelper.class, 14075)) {
            this.mSwipeBackLayout.attachToActivity(this.mActivity);
        }
    }

    public void setEdgeSize(int size) {
        if (!PatchProxy.proxyVoid1Para(new Integer(size), this, RnSwipeBackActivityHelper.class, 14101)) {
            RnSwipeBackLayout rnSwipeBackLayout = this.mSwipeBackLayout;
            if (rnSwipeBackLayout != null) {
                rnSwipeBackLayout.setEdgeSize(size);
            }
        }
    }

    public void setInterceptDragExit(boolean intercept) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(intercept), this, RnSwipeBackActivityHelper.class, 14099)) {
            RnSwipeBackLayout rnSwipeBackLayout = this.mSwipeBackLayout;
            if (rnSwipeBackLayout != null) {
                rnSwipeBackLayout.setInterceptDragExit(intercept);
            }
        }
    }

    /**
     * Same ordering rule as onPostCreate(); target is passed through to attachToActivity unchanged.
     */
    public void onPostCreate(String target) {
        if (!PatchProxy.proxyVoid1Para(target, this, RnSwipeBackActivityHelper.class, 14079)) {
            this.mSwipeBackLayout.attachToActivity(this.mActivity, target);
        }
    }

    public void endScrollCycleContentLeft() {
        if (!PatchProxy.proxyVoid0Para(this, RnSwipeBackActivityHelper.class, 14091)) {
            this.mSwipeBackLayout.endScrollCycleContentLeft();
        }
    }

    public Boolean getSwipeBackActivityHelperTest() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RnSwipeBackActivityHelper.class, 14061);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return this.mIsColdStartTest;
    }

    public RnSwipeBackLayout getSwipeBackLayout() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RnSwipeBackActivityHelper.class, 14098);
        if (proxy.isSupported) {
            return (RnSwipeBackLayout) proxy.result;
        }
        return this.mSwipeBackLayout;
    }

    /**
     * All four arguments go to the layout unchanged; this method neither checks nor copies
     * timeArray or listener.
     */
    public void scrollCycleContentLeft(float scaleWeight, int[] timeArray, int velocity, AnimatorListenerAdapter listener) {
        if (!PatchProxy.proxyVoid4Para(new Float(scaleWeight), timeArray, new Integer(velocity), listener, this, RnSwipeBackActivityHelper.class, 14087)) {
            this.mSwipeBackLayout.scrollCycleContentLeft(scaleWeight, timeArray, velocity, listener);
        }
    }

    public void setAnimFeedbackUnable(boolean unable) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(unable), this, RnSwipeBackActivityHelper.class, 14094)) {
            this.mSwipeBackLayout.setAnimFeedbackUnable(unable);
        }
    }

    public void setEnableFinishEarlier(boolean enable) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(enable), this, RnSwipeBackActivityHelper.class, 14096)) {
            this.mSwipeBackLayout.setEnableFinishEarlier(enable);
        }
    }

    public void setEnableGesture(boolean enable) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(enable), this, RnSwipeBackActivityHelper.class, 14095)) {
            this.mSwipeBackLayout.setEnableGesture(enable);
        }
    }

    public void setEnableMotionEventCompatReplace(long value) {
        if (!PatchProxy.proxyVoid1Para(new Long(value), this, RnSwipeBackActivityHelper.class, 14097)) {
            this.mSwipeBackLayout.setEnableMotionEventCompatReplace(value);
        }
    }

    /**
     * Takes effect only if called before onActivityCreate; setting it later does not rebuild a
     * layout that already exists.
     */
    public void setSwipeBackActivityHelperTest(boolean coldStartTest) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(coldStartTest), this, RnSwipeBackActivityHelper.class, 14060)) {
            this.mIsColdStartTest = coldStartTest;
        }
    }

}
