/*
 * Wraps an activity's content in a SwipeBackLayout so the page can be dragged away from an edge.
 * The init method clears the window and decor backgrounds, builds the layout and registers a
 * listener that makes the activity translucent when an edge is touched. It then attaches the
 * layout to the activity. Most other methods just forward to that layout, so init must run first.
 * Every method except the constructor first hands the call to PatchProxy and, when the call is
 * reported as supported, returns that result without running its own body.
 */
package com.lorvodex.xhstheme.view.swipeback;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.R;

public class SwipeBackActivityHelper {

    public Activity activity;
    public SwipeBackLayout swipeBackLayout;

    /**
     * Read only by createSwipeBackLayout, so it must be set before init to change which layout is
     * built.
     */
    public boolean customLayout = false;

    /**
     * Static, so every helper shares it; init passes it to attachToActivity.
     */
    public static int edgeFlag = 1;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Finds a view with the given id inside the swipe back layout.
     *
     * @param id A view resource ID
     * @param <T> Class of view
     * @return the view, or null if the swipe back layout has not been created yet
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(id), this, SwipeBackActivityHelper.class, 43933);
        if (result.isSupported) {
            return (T) result.result;
        }

        // Searches only the swipe-back layout's hierarchy, not the activity's own window.
        if (swipeBackLayout != null) {
            return (T) swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout createSwipeBackLayout() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SwipeBackActivityHelper.class, 43928);
        if (result.isSupported) {
            return (SwipeBackLayout) result.result;
        }
        // When true, a bare SwipeBackLayout is built in code. Otherwise the layout resource is
        // inflated with no parent, and its root must be a SwipeBackLayout or the cast throws;
        // attachToActivity does the attaching later.
        if (customLayout) {
            return new SwipeBackLayout(activity);
        } else {
            return (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.xhs_theme_swipeback_base, null);
        }
    }

    public void init() {
        if (PatchProxy.proxyVoid0Para(this, SwipeBackActivityHelper.class, 43927)) {
            return;
        }
        // ColorDrawable(0) is fully transparent. Together with makeWindowTransparent, this leaves
        // no opaque background behind the swipe-back layout.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        makeWindowTransparent();
        swipeBackLayout = createSwipeBackLayout();
        // Of the four callbacks, only onEdgeTouch acts: it switches the activity to translucent as
        // soon as an edge drag begins.
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Inside the anonymous listener, getClass() is the listener's own class, not the
                // helper's.
                if (PatchProxy.proxyVoid1Para(new Integer(edgeFlag), this, getClass(), 43918)) {
                    return;
                }
                SwipeBackUtils.setTranslucent(activity);
            }

            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onScrollToFinishActivity() {
            }
        });
        swipeBackLayout.setEdgeTrackingEnabled(1);
        // attachToActivity runs last, after the listener and edge tracking are configured.
        swipeBackLayout.attachToActivity(activity, edgeFlag);
    }

    public final void makeWindowTransparent() {
        if (PatchProxy.proxyVoid0Para(this, SwipeBackActivityHelper.class, 43929)) {
            return;
        }
        // Any failure is only printed, so init carries on with the layout either way.
        try {
            activity.getWindow().getDecorView().setBackground(new ColorDrawable(0));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void detach() {
        if (PatchProxy.proxyVoid0Para(this, SwipeBackActivityHelper.class, 43937)) {
            return;
        }
        // Requires init to have run, since swipeBackLayout stays null until then; the same holds
        // for every forwarding method below.
        swipeBackLayout.detach();
    }

    /**
     * Returns a boxed Boolean, so a patched result is cast rather than unboxed.
     */
    public Boolean getCustomLayout() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SwipeBackActivityHelper.class, 43926);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return customLayout;
    }

    public void setCustomLayout(boolean customLayout) {
        if (PatchProxy.proxyVoid1Para(new Boolean(customLayout), this, SwipeBackActivityHelper.class, 43925)) {
            return;
        }
        this.customLayout = customLayout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SwipeBackActivityHelper.class, 43944);
        if (result.isSupported) {
            return (SwipeBackLayout) result.result;
        }
        return swipeBackLayout;
    }

    public void finishActivity() {
        if (PatchProxy.proxyVoid0Para(this, SwipeBackActivityHelper.class, 43930)) {
            return;
        }
        swipeBackLayout.finishActivity(activity);
    }

    public void scrollToActivity(String target) {
        if (PatchProxy.proxyVoid1Para(target, this, SwipeBackActivityHelper.class, 43932)) {
            return;
        }
        swipeBackLayout.scrollToActivity(activity, target);
    }

    /**
     * All four arguments are passed unchanged to the layout's startSwipeAnimation.
     */
    public void startAnimation(float v, int[] shadows, int level, AnimatorListenerAdapter animatorListening) {
        if (PatchProxy.proxyVoid4Para(new Float(v), shadows, new Integer(level), animatorListening, this,
                SwipeBackActivityHelper.class, 43936)) {
            return;
        }
        swipeBackLayout.startSwipeAnimation(v, shadows, level, animatorListening);
    }

    public void setAnimFeedbackDisabled(boolean disabled) {
        if (PatchProxy.proxyVoid1Para(new Boolean(disabled), this, SwipeBackActivityHelper.class, 43939)) {
            return;
        }
        swipeBackLayout.setAnimFeedbackUnable(disabled);
    }

    public void setGestureEnabled(boolean enabled) {
        if (PatchProxy.proxyVoid1Para(new Boolean(enabled), this, SwipeBackActivityHelper.class, 43941)) {
            return;
        }
        swipeBackLayout.setEnableGesture(enabled);
    }

}
