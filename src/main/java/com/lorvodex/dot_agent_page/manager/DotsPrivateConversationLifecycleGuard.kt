/*
 * Confines a private conversation to one task and closes its activities when that scope ends.
 * registerScopedActivity first finishes whatever the previous scope held, then records a root
 * activity and its task id. The callbacks installed by register add activities created in that
 * task and tag scoped activities in their saved state. They also turn away any tagged activity
 * restored into another task. When the root is destroyed for good, every other member except
 * NordaDorPageActivity instances is finished and the scope is cleared, with finish calls made
 * outside the object's lock.
 */
package com.lorvodex.dot_agent_page.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.lorvodex.dots.util.dotsLogger
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

internal object DotsPrivateConversationLifecycleGuard {

    private const val TAG = "DotsPrivateLifecycle"
    private const val KEY_PRIVATE_CONVERSATION_SCOPED_ACTIVITY =
        "com.qualenex.diandian.extra.PRIVATE_CONVERSATION_SCOPED_ACTIVITY"

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // On platforms that deliver this callback, a rejected restore is finished before onCreate
        // runs; onActivityCreated repeats the check for platforms that do not.
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            rejectRestored(activity, savedInstanceState)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // A rejected activity is never tracked, and rejectedActivities keeps this second check
            // from finishing it again.
            if (rejectRestored(activity, savedInstanceState)) {
                return
            }
            trackScopedActivity(activity, savedInstanceState)
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // Only members of the set get the flag, which lets rejectRestored and
            // trackScopedActivity recognise their recreated instances.
            if (activity.isScopedActivity()) {
                outState.putBoolean(KEY_PRIVATE_CONVERSATION_SCOPED_ACTIVITY, true)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // A configuration change keeps the scope intact; the recreated instance carries the
            // saved flag and is added back in onActivityCreated.
            if (activity.isChangingConfigurations) {
                synchronized(this@DotsPrivateConversationLifecycleGuard) {
                    scopedActivities.remove(activity)
                }
                return
            }
            val shouldClearScope = synchronized(this@DotsPrivateConversationLifecycleGuard) {
                scopedActivities.remove(activity)
                // Only destroying the root ends the scope; other members just leave the set.
                scopedActivityRef.get() === activity
            }
            if (shouldClearScope) {
                finishOtherScopedActivities(activity)
            }
        }
    }

    /**
     * Weak keys keep these sets from holding activities alive.
     */
    private val rejectedActivities = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
    private val scopedActivities = Collections.newSetFromMap(WeakHashMap<Activity, Boolean>())
    private var scopedTaskId: Int? = null
    private var scopedActivityRef = WeakReference<Activity?>(null)
    private var currentApplication: Application? = null

    fun registerScopedActivity(activity: Activity) {
        // Ends any earlier scope before the new root is recorded, so its activities do not carry
        // over.
        finishUnrelatedScopedActivities()

        synchronized(this) {
            scopedTaskId = activity.taskId
            scopedActivityRef = WeakReference(activity)
            scopedActivities.add(activity)
        }
    }

    /**
     * Callers in this object invoke it while holding the object's lock.
     */
    fun clearScope() {
        scopedTaskId = null
        scopedActivityRef.clear()
        scopedActivityRef = WeakReference(null)
        scopedActivities.clear()
    }

    fun finishOtherScopedActivities(closingActivity: Activity) {
        val activitiesToFinish = mutableListOf<Activity>()
        synchronized(this) {
            // Calls for any activity other than the root leave the scope untouched.
            if (scopedActivityRef.get() !== closingActivity) {
                return
            }

            scopedActivities.forEach { activity ->
                if (activity !== closingActivity && !activity.isAgentPageActivity()) {
                    activitiesToFinish.add(activity)
                }
            }
            clearScope()
        }

        // Finishing runs after the lock is released.
        activitiesToFinish.forEach { it.finishActivity() }
    }

    private fun finishUnrelatedScopedActivities() {
        val activitiesToFinish = synchronized(this) {
            val currentScopedActivity = scopedActivityRef.get()
            // Snapshot taken before clearScope empties the set.
            val previousActivities = scopedActivities.toList()
            clearScope()

            previousActivities
                .filter { activity ->
                    activity !== currentScopedActivity && !activity.isAgentPageActivity()
                }
                .plus(currentScopedActivity)
        }

        activitiesToFinish.forEach { activity -> activity?.finishActivity() }
    }

    @Synchronized
    internal fun register(application: Application) {
        // Registering the same application twice is a no-op; a new application replaces the old
        // registration so callbacks never fire twice.
        if (currentApplication === application) {
            return
        }

        currentApplication?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        currentApplication = application
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    @Synchronized
    internal fun isRestoredScopedActivity(activity: Activity, savedInstanceState: Bundle?): Boolean {
        // Example: with the saved flag and scopedTaskId 12, an activity in task 12 gives true, one
        // in task 15 gives false.
        return savedInstanceState?.getBoolean(KEY_PRIVATE_CONVERSATION_SCOPED_ACTIVITY) == true &&
            scopedTaskId == activity.taskId
    }

    @Synchronized
    internal fun restoreScopedActivity(activity: Activity) {
        // Activities in another task leave the root unchanged.
        if (scopedTaskId != activity.taskId) {
            return
        }

        scopedActivityRef = WeakReference(activity)
        scopedActivities.add(activity)
    }

    // Closes an activity restored with the private-scope flag outside the current scope; returns true if it was rejected.
    private fun rejectRestored(activity: Activity, savedInstanceState: Bundle?): Boolean {
        // Activities never tagged as scoped are always accepted.
        if (savedInstanceState?.getBoolean(KEY_PRIVATE_CONVERSATION_SCOPED_ACTIVITY) != true) {
            return false
        }

        if (isRestoredScopedActivity(activity, savedInstanceState)) {
            return false
        }

        val shouldFinish = synchronized(this) {
            // add returns false when the pre-create callback already rejected this activity, so it
            // is finished once while both callbacks still report it rejected.
            rejectedActivities.add(activity)
        }
        if (!shouldFinish) {
            return true
        }

        synchronized(this) {
            if (scopedTaskId == activity.taskId) {
                clearScope()
            }
        }
        dotsLogger.w(TAG, "reject restored privacy-scoped activity=${activity.javaClass.simpleName}")
        // finishAndRemoveTask also removes the task; if it throws, a plain finish still closes the
        // activity.
        runCatching { activity.finishAndRemoveTask() }
            .onFailure {
                dotsLogger.w(TAG, "finishAndRemoveTask failed, fallback to finish: ${it.message}")
                activity.finish()
            }
        return true
    }

    @Synchronized
    private fun trackScopedActivity(activity: Activity, savedInstanceState: Bundle?) {
        if (activity.isAgentPageActivity()) {
            // A NordaDorPageActivity stays in the set only as the root.
            if (scopedActivityRef.get() !== activity) {
                scopedActivities.remove(activity)
            }
            return
        }

        val isColdStart = savedInstanceState == null
        val isRestoredScopedActivity =
            savedInstanceState?.getBoolean(KEY_PRIVATE_CONVERSATION_SCOPED_ACTIVITY) == true
        // Example: with scopedTaskId 7, a fresh launch in task 7 is added, while a task-7 restore
        // without the flag, or any activity in task 8, is not.
        if (activity.taskId == scopedTaskId && (isColdStart || isRestoredScopedActivity)) {
            scopedActivities.add(activity)
        }
    }

    private fun Activity.finishActivity() {
        if (!isFinishing) {
            finish()
        }
    }

    private fun Activity.isAgentPageActivity(): Boolean {
        return this is NordaDorPageActivity
    }

    @Synchronized
    private fun Activity.isScopedActivity(): Boolean {
        return this in scopedActivities
    }
}
