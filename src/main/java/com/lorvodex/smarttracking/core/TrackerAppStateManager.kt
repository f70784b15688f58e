/*
 * Holds the shared foreground and background state that TrackerAppStateCallbacks changes, and
 * passes each transition on to registered listeners. Both activity lists keep weak references with
 * the newest entry at the tail, and both list helpers drop cleared references as they walk.
 * Adding, removing and notifying listeners all lock this object.
 */
package com.lorvodex.smarttracking.core

import android.app.Activity
import android.os.Build
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * App 状态管理器
 */
object TrackerAppStateManager {

    private val listeners = ArrayList<OnAppStateChangedListener>()

    internal val resumedActivities = LinkedList<WeakReference<Activity>>()
    internal val pipActivities = LinkedList<WeakReference<Activity>>()
    internal var idle = true //true:后台 false:前台

    internal var appState = 0 //进入后台的方式 1:画中画 2:页面全部停止

    internal var lastResumedSame = false
    internal var lastTaskId = 0
    internal var taskChanged = false
    internal var activityCount = 0 //全局 Activity 数量
    internal var configChangingCount = 0 //全局配置变化中的页面数量
    internal var pipActivityRef: WeakReference<Activity>? = null


    fun isNotIdle(): Boolean {
        return !idle
    }

    /**
     * A listener that is already registered is not added again, so it gets one call per
     * transition.
     */
    internal fun addListener(listener: OnAppStateChangedListener) = synchronized(this) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    internal fun removeListener(listener: OnAppStateChangedListener) = synchronized(this) {
        listeners.remove(listener)
    }

    internal fun isLegacyOsVersion(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

    internal fun notifyForeground(activity: Activity) = synchronized(this) {
        listeners.forEach { it.onActivityVisible(activity) }
    }

    internal fun notifyBackground() = synchronized(this) {
        listeners.forEach { it.onAppBackground() }
    }

    /**
     * Walks from the tail and removes every entry for the activity, matched by identity, plus any
     * cleared references. It returns true only if the activity itself was found; callers use this
     * to tell whether it was in PiP.
     */
    internal fun removeFromList(
        activity: Activity,
        weakActivityLinkedList: LinkedList<WeakReference<Activity>>
    ): Boolean {
        var deleted = false
        val iterator = weakActivityLinkedList.descendingIterator()
        while (iterator.hasNext()) {
            val act = iterator.next().get()
            if (act == null) {
                iterator.remove()
            } else if (act === activity) {
                iterator.remove()
                deleted = true
            }
        }
        return deleted
    }

    /**
     * Removes any existing entry for the activity and any cleared references, then appends it. The
     * activity is left once in the list, at the tail.
     */
    internal fun moveToTop(
        activity: Activity,
        weakActivityLinkedList: LinkedList<WeakReference<Activity>>
    ) {
        val iterator = weakActivityLinkedList.descendingIterator()
        while (iterator.hasNext()) {
            val act = iterator.next().get()
            if (act == null || act === activity) {
                iterator.remove()
            }
        }
        weakActivityLinkedList.add(WeakReference(activity))
    }


}
