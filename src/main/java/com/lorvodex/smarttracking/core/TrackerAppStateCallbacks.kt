/*
 * Turns Activity lifecycle events into foreground and background transitions by updating
 * TrackerAppStateManager's shared counters, lists and flags. Started and stopped events move
 * activityCount, and configuration-change stops are counted separately. From Android O, paused and
 * resumed events also track picture-in-picture activities, so an app left only in PiP can count as
 * background. A notification fires only when idle flips.
 */
package com.lorvodex.smarttracking.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * App 生命周期回调函数
 */
class TrackerAppStateCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * An activity paused into PiP stops counting as visible here and moves from resumedActivities
     * to pipActivities. Its later onActivityStopped then finds it in pipActivities and does not
     * decrement a second time.
     */
    override fun onActivityPaused(activity: Activity) {
        if (TrackerAppStateManager.isLegacyOsVersion()) return
        if (activity.isInPictureInPictureMode) {
            TrackerAppStateManager.pipActivityRef = WeakReference(activity)
            --TrackerAppStateManager.activityCount
            TrackerAppStateManager.removeFromList(
                activity,
                TrackerAppStateManager.resumedActivities
            )
            TrackerAppStateManager.moveToTop(activity, TrackerAppStateManager.pipActivities)
            // Goes to background with appState 1 when nothing is left resumed. It also does so
            // when the PiP activity was the last one resumed and either the app last left through
            // a full stop or the task did not change.
            if ((TrackerAppStateManager.lastResumedSame && (TrackerAppStateManager.appState == 2
                        || !TrackerAppStateManager.taskChanged)
                        || TrackerAppStateManager.resumedActivities.isEmpty())
                && TrackerAppStateManager.idle.not()
            ) {
                TrackerAppStateManager.notifyBackground()
                TrackerAppStateManager.idle = true
                TrackerAppStateManager.appState = 1
            }
        }
    }

    /**
     * Records whether this is the activity last put into PiP and whether its task differs from the
     * previous resume. An activity returning from PiP is counted again, which undoes the decrement
     * made in onActivityPaused.
     */
    override fun onActivityResumed(activity: Activity) {
        if (TrackerAppStateManager.isLegacyOsVersion()) return
        val pip = TrackerAppStateManager.pipActivityRef
        TrackerAppStateManager.lastResumedSame =
            pip != null && pip.get() != null && pip.get() == activity
        TrackerAppStateManager.taskChanged =
            activity.taskId != TrackerAppStateManager.lastTaskId
        TrackerAppStateManager.lastTaskId = activity.taskId
        TrackerAppStateManager.moveToTop(activity, TrackerAppStateManager.resumedActivities)
        if (TrackerAppStateManager.removeFromList(
                activity,
                TrackerAppStateManager.pipActivities
            )
        ) {
            ++TrackerAppStateManager.activityCount
        }
        if (TrackerAppStateManager.idle) {
            TrackerAppStateManager.idle = false
            TrackerAppStateManager.notifyForeground(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // A start after a configuration-change stop uses up one pending count.
        if (TrackerAppStateManager.configChangingCount > 0) {
            --TrackerAppStateManager.configChangingCount
        }
        ++TrackerAppStateManager.activityCount
        if (TrackerAppStateManager.activityCount > 0 && TrackerAppStateManager.idle) {
            TrackerAppStateManager.idle = false
            TrackerAppStateManager.notifyForeground(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) {
            ++TrackerAppStateManager.configChangingCount
        }
        if (TrackerAppStateManager.isLegacyOsVersion() || !TrackerAppStateManager.removeFromList(
                activity,
                TrackerAppStateManager.pipActivities
            )
        ) {
            --TrackerAppStateManager.activityCount
        }
        // Example: on rotation the stop takes the count from 1 to 0, but configChangingCount is 1,
        // so no background event fires. The restart then sets configChangingCount back to 0 and
        // the count to 1, and idle stays false.
        if (TrackerAppStateManager.activityCount == 0 && TrackerAppStateManager.configChangingCount <= 0 && TrackerAppStateManager.idle.not()
        ) {
            TrackerAppStateManager.notifyBackground()
            TrackerAppStateManager.idle = true
            TrackerAppStateManager.appState = 2
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        TrackerAppStateManager.removeFromList(activity, TrackerAppStateManager.resumedActivities)
        TrackerAppStateManager.removeFromList(activity, TrackerAppStateManager.pipActivities)
    }
}
