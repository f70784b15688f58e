/*
 * Keeps the live activities, oldest first, as weak references so the stack does not keep them from
 * being collected. ComponentLifecycleCallback adds each activity when it is created and removes it
 * when it is destroyed, and every access is synchronized on this object. Readers scan from the
 * newest entry and skip references whose activity has been collected.
 */
package com.lorvodex.component

import android.app.Activity
import com.lorvodex.component.support.Utils
import java.lang.ref.WeakReference
import java.util.Stack

object ComponentActivityStack {

    private val activityStack: Stack<WeakReference<Activity>> = Stack()

    val isStackEmpty: Boolean
        @Synchronized get() = activityStack.isEmpty()

    val topActivity: Activity?
        @Synchronized get() {
            // The nested isStackEmpty call takes the same monitor, which is reentrant.
            if (!isStackEmpty) {
                for (i in activityStack.indices.reversed()) {
                    val activity = activityStack[i].get()
                    // Destroyed activities are skipped as well, so the result is the newest one
                    // still usable.
                    if (activity != null && !Utils.isActivityDestroyed(activity)) {
                        return activity
                    }
                }
            }
            return null
        }

    @Synchronized
    fun addActivity(activity: Activity) {
        // The same activity is stored at most once, which lets removeActivity stop at its first
        // match.
        for (activityReference in activityStack) {
            if (activityReference.get() == activity) {
                return
            }
        }
        activityStack.add(WeakReference(activity))
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val activityReference = iterator.next()
            if (activityReference.get() == activity) {
                iterator.remove()
                break
            }
        }
    }

    @Synchronized
    fun findActivity(clazz: Class<out Activity>): Activity? {
        // Matches the exact class only, so subclasses don't count, and unlike topActivity it does
        // not skip destroyed activities; with stack [A1, B, A2] and class A it returns A2.
        for (i in activityStack.indices.reversed()) {
            val activity = activityStack[i].get()
            if (activity != null && activity.javaClass == clazz) {
                return activity
            }
        }
        return null
    }
}
