/*
 * Keeps an in-memory table of which overlays are showing and at what priority, so overlays can
 * decide whether to appear and can be told when a higher-priority one arrives. Callers check
 * canShow before displaying, then call register on show and unregister on hide; register fires the
 * preemption callbacks of overlays whose active priority is lower. Both maps are plain
 * unsynchronized maps. Every method other than canShow handles an off-main-thread call by logging
 * an error and posting the same work to the main looper; canShow instead returns false at once.
 */
package com.qualenex.diandian.manager

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import com.lorvodex.xhs.log.XHSLog

/**
 * 弹窗优先级管理器（内存单例）
 *
 * 管理弹窗之间的互斥逻辑。
 * 优先级数值越大越优先显示。
 *
 * 使用方式：
 *   - 显示前调用 [canShow] 检查是否可显示
 *   - 显隐时调用 [register]/[unregister] 通知管理器
 *   - 需要抢占的弹窗注册 [registerPreemptionCallback] 传入抢占回调，
 *     不再需要时调用 [unregisterPreemptionCallback] 解除注册
 */
object OverlayPriorityManager {

    /**
     * Posted blocks run on the main looper in the order they were posted, so deferred
     * registrations keep their relative order.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 当前活跃弹窗的优先级映射：key → priority */
    private val activePriorities = mutableMapOf<String, Int>()

    /** 弹窗优先级抢占回调：key → 抢占回调 */
    private val preemptionCallbacks = mutableMapOf<String, () -> Unit>()

    /**
     * 记录在非主线程调用的错误日志
     */
    fun assertMainThread(methodName: String = "") {
        // Only canShow passes a name, producing a suffix like ".canShow()"; the other callers log
        // without one.
        val callerInfo = if (methodName.isNotEmpty()) ".$methodName()" else ""
        XHSLog.errorAppLog(
            "dian-OverlayPriorityManager",
            "OverlayPriorityManager$callerInfo must be called on the main thread, but was called on '${Thread.currentThread().name}'"
        )
    }

    @MainThread
    fun register(key: String, priority: Int) {
        if (!isOnMainThread()) {
            assertMainThread()
            // The entry is added only when this block runs, so a canShow on the main thread before
            // then does not see this overlay yet.
            mainHandler.post {
                XHSLog.infoAppLog("dian-OverlayPriorityManager", "register: key=$key, priority=$priority, activeOverlays before=$activePriorities")
                activePriorities[key] = priority
                notifyLowerPriorityOverlays(priority)
            }
            return
        }
        XHSLog.infoAppLog("dian-OverlayPriorityManager", "register: key=$key, priority=$priority, activeOverlays before=$activePriorities")
        activePriorities[key] = priority
        // The key just registered is never notified here, because its own priority equals
        // newPriority and is not strictly lower.
        notifyLowerPriorityOverlays(priority)
    }

    @MainThread
    fun unregister(key: String) {
        if (!isOnMainThread()) {
            assertMainThread()
            mainHandler.post {
                val removed = activePriorities.remove(key)
                // Unregistering also drops the preemption callback, so an overlay shown again must
                // register its callback again.
                preemptionCallbacks.remove(key)
                XHSLog.infoAppLog("dian-OverlayPriorityManager", "unregister: key=$key, removed priority=$removed, activeOverlays after=$activePriorities")
            }
            return
        }
        val removed = activePriorities.remove(key)
        preemptionCallbacks.remove(key)
        XHSLog.infoAppLog("dian-OverlayPriorityManager", "unregister: key=$key, removed priority=$removed, activeOverlays after=$activePriorities")
    }

    /**
     * 检查是否可以显示指定优先级的弹窗
     * 只有当前没有更高优先级弹窗时才返回 true；非主线程调用时返回 false
     */
    @MainThread
    fun canShow(priority: Int): Boolean {
        if (!isOnMainThread()) {
            assertMainThread("canShow")
            return false
        }
        // With no active overlays the maximum is 0, so any priority of 0 or more may show but a
        // negative one may not. With {a=3, b=5}, canShow(5) is true (ties allowed) and canShow(4)
        // is false.
        val maxActive = activePriorities.values.maxOrNull() ?: 0
        val canShow = maxActive <= priority
        XHSLog.infoAppLog("dian-OverlayPriorityManager", "canShow: priority=$priority, maxActivePriority=$maxActive, result=$canShow")
        return canShow
    }

    /**
     * 注册弹窗优先级抢占回调
     * 当更高优先级弹窗注册时，回调会被触发
     */
    @MainThread
    fun registerPreemptionCallback(key: String, onPreempted: () -> Unit) {
        if (!isOnMainThread()) {
            assertMainThread()
            mainHandler.post {
                XHSLog.infoAppLog("dian-OverlayPriorityManager", "registerPreemptionCallback: key=$key")
                preemptionCallbacks[key] = onPreempted
            }
            return
        }
        XHSLog.infoAppLog("dian-OverlayPriorityManager", "registerPreemptionCallback: key=$key")
        preemptionCallbacks[key] = onPreempted
    }

    /**
     * 注销弹窗优先级抢占回调
     */
    @MainThread
    fun unregisterPreemptionCallback(key: String) {
        if (!isOnMainThread()) {
            assertMainThread()
            mainHandler.post {
                preemptionCallbacks.remove(key)
                XHSLog.infoAppLog("dian-OverlayPriorityManager", "unregisterPreemptionCallback: key=$key")
            }
            return
        }
        preemptionCallbacks.remove(key)
        XHSLog.infoAppLog("dian-OverlayPriorityManager", "unregisterPreemptionCallback: key=$key")
    }

    /**
     * 调用所有优先级低于 [newPriority] 的抢占回调
     * 没有活跃优先级的 key 不会被通知
     */
    private fun notifyLowerPriorityOverlays(newPriority: Int) {
        // A callback whose key has no active priority defaults to Int.MAX_VALUE and is never
        // chosen. With active {a=2, b=7}, registering priority 5 notifies a only.
        val toNotify = preemptionCallbacks.filter { (key, _) ->
            (activePriorities[key] ?: Int.MAX_VALUE) < newPriority
        }
        if (toNotify.isNotEmpty()) {
            XHSLog.infoAppLog("dian-OverlayPriorityManager", "notifyLowerPriorityOverlays: notifying ${toNotify.keys}, newPriority=$newPriority")
            // filter returns a new map, so a callback that calls unregister does not change the
            // collection being iterated. Notified overlays stay in both maps until they unregister
            // themselves.
            toNotify.values.forEach { it() }
        }
    }

    private fun isOnMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

}
