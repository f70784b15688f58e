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

/**
 * Wraps an Activity with an RnSwipeBackLayout that exists only after onActivityCreate. Methods
 * that null-check the layout do nothing before then. The others, such as onPostCreate,
 * scrollCycleContentLeft and the setEnable methods, throw NullPointerException if called earlier.
 */
public class RnSwipeBackActivityHelper {
    /**
     * Static, so one value is shared by every helper. It is read only in onActivityCreate, so
     * changing it affects only activities created afterwards.
     */
    public static int sSensitivityValue = 1;
    private Activity mActivity;
    private RnSwipeBackLayout mSwipeBackLayout;
    /**
     * When true, initSwipeBackLayout builds the layout in code instead of inflating it. Set it
     * before onActivityCreate or it has no effect.
     */
    private boolean mIsColdStartTest = false;

    public RnSwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * A failure is logged and swallowed, so activity creation carries on with whatever decor
     * background was already there.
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

    /**
     * Searches only inside the swipe-back layout and returns null before onActivityCreate. The
     * cast is unchecked, so a wrong T fails with ClassCastException at the caller.
     */
    public <T extends View> T findViewById(int i) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(i), this, RnSwipeBackActivityHelper.class, 14083);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        FrameLayout frameLayout = this.mSwipeBackLayout;
        if (frameLayout != null) {
            return (T) frameLayout.findViewById(i);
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
        // The root of this layout must be an RnSwipeBackLayout or the cast throws. With a null
        // parent, layout params declared on the root are not applied.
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
        return false;
    }

    public void onActivityCreate() {
        if (PatchProxy.proxyVoid0Para(this, RnSwipeBackActivityHelper.class, 14062)) {
            return;
        }
        // Both the window and decor backgrounds are set to color 0, fully transparent, before the
        // layout is created.
        this.mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setBackgroundTransparentSafely();
        this.mSwipeBackLayout = initSwipeBackLayout();
        this.mSwipeBackLayout.addSwipeListener(new RnSwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int i, float f2) {
            }

            @Override
            public void onScrollToFinishActivity() {
            }

            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onEdgeTouch(int i) {
                // The activity is made translucent on edge touch, so the activity beneath can be
                // drawn while this one is dragged.
                if (!PatchProxy.proxyVoid1Para(new Integer(i), this, getClass(), 14046)) {
                    RnSwipeBackUtils.convertActivityToTranslucent(RnSwipeBackActivityHelper.this.mActivity);
                }
            }
        });
        this.mSwipeBackLayout.setEdgeTrackingEnabled(1);
        this.mSwipeBackLayout.setSensitivity(this.mActivity, sSensitivityValue);
    }

    /**
     * Must run after onActivityCreate, because the layout is still null before then.
     */
    public void onPostCreate() {
        if (!PatchProxy.proxyVoid0Para(this, RnSwipeBackActivityHelper.class, 14075)) {
            this.mSwipeBackLayout.attachToActivity(this.mActivity);
        }
    }

    public void setEdgeSize(int i) {
        if (!PatchProxy.proxyVoid1Para(new Integer(i), this, RnSwipeBackActivityHelper.class, 14101)) {
            RnSwipeBackLayout rnSwipeBackLayout = this.mSwipeBackLayout;
            if (rnSwipeBackLayout != null) {
                rnSwipeBackLayout.setEdgeSize(i);
            }
        }
    }

    public void setInterceptDragExit(boolean z) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(z), this, RnSwipeBackActivityHelper.class, 14099)) {
            RnSwipeBackLayout rnSwipeBackLayout = this.mSwipeBackLayout;
            if (rnSwipeBackLayout != null) {
                rnSwipeBackLayout.setInterceptDragExit(z);
            }
        }
    }

    /**
     * Same ordering rule as onPostCreate(); str is passed through to attachToActivity unchanged.
     */
    public void onPostCreate(String str) {
        if (!PatchProxy.proxyVoid1Para(str, this, RnSwipeBackActivityHelper.class, 14079)) {
            this.mSwipeBackLayout.attachToActivity(this.mActivity, str);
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

    public void scrollCycleContentLeft(float f2, int[] iArr, int i, AnimatorListenerAdapter animatorListenerAdapter) {
        if (!PatchProxy.proxyVoid4Para(new Float(f2), iArr, new Integer(i), animatorListenerAdapter, this, RnSwipeBackActivityHelper.class, 14087)) {
            this.mSwipeBackLayout.scrollCycleContentLeft(f2, iArr, i, animatorListenerAdapter);
        }
    }

    public void setAnimFeedbackUnable(boolean z) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(z), this, RnSwipeBackActivityHelper.class, 14094)) {
            this.mSwipeBackLayout.setAnimFeedbackUnable(z);
        }
    }

    public void setEnableFinishEarlier(boolean z) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(z), this, RnSwipeBackActivityHelper.class, 14096)) {
            this.mSwipeBackLayout.setEnableFinishEarlier(z);
        }
    }

    public void setEnableGesture(boolean z) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(z), this, RnSwipeBackActivityHelper.class, 14095)) {
            this.mSwipeBackLayout.setEnableGesture(z);
        }
    }

    public void setEnableMotionEventCompatReplace(long j) {
        if (!PatchProxy.proxyVoid1Para(new Long(j), this, RnSwipeBackActivityHelper.class, 14097)) {
            this.mSwipeBackLayout.setEnableMotionEventCompatReplace(j);
        }
    }

    public void setSwipeBackActivityHelperTest(boolean z) {
        if (!PatchProxy.proxyVoid1Para(new Boolean(z), this, RnSwipeBackActivityHelper.class, 14060)) {
            this.mIsColdStartTest = z;
        }
    }

}
