/*
 * Of all the activity lifecycle callbacks, only onActivityStopped does any work; every other
 * override is empty.
 */
package com.lorvodex.smarttracking.verify;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by {@link PageViewTrackerVerify#init}: when an activity stops, checks that its
 * fragments followed it (see {@link FragmentLifecycleVerify#onActivityStopped(boolean)}).
 */
public class PageViewActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // isFinishing is true when the stop comes from the activity closing (finish() was called),
        // and false when it is only being hidden, so the fragment check learns which kind of stop
        // this is.
        FragmentLifecycleVerify.onActivityStopped(activity.isFinishing());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
