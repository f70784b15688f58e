// Stand-in for the Tiny SDK's activity tracker (com.lorvodex.tiny.internal.ActivityTracker), which stays out of the
// build with the SDK (hidden strings). Only the field HostProvider reads; nothing records a resumed activity, so
// HostProvider falls back to CurrentActivity.findActivity().
package com.lorvodex.tiny.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    public static WeakReference<Activity> resumedActivity = null;
}
