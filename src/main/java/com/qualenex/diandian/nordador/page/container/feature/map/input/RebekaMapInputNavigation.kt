/*
 * Serves as the input bar's navigation hook. It records the creation order of activities and lists
 * the activities of a task in that order. It restarts the map conversation on restore and wraps
 * NordaDorPageActivity pages as receivers. initialize seeds the order from the activities already
 * alive and then follows lifecycle callbacks, so listActivities returns an empty list until it has
 * run. Orders are written into instance state so that a recreated activity keeps its place.
 */
package com.qualenex.diandian.nordador.page.container.feature.map.input

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.page.container.feature.map.RebekaMapConversationActivity
import com.qualenex.diandian.nordador.page.input.dispatch.DotsInputBarNavigation
import com.qualenex.diandian.nordador.page.input.dispatch.DotsInputBarReceiver
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.utils.XYUtilsCenter
import java.util.WeakHashMap

object RebekaMapInputNavigation : DotsInputBarNavigation {

    // Creation order of live activities, used to rebuild the stack of a task.
    private val activityOrders = WeakHashMap<Activity, Long>()
    /**
     * Raised to any restored order, so activities created afterwards sort after restored ones.
     */
    private var activityOrderCounter = 0L
    /**
     * Makes repeated initialize calls no-ops, so the lifecycle callback is registered once.
     */
    private var initialized = false

    /**
     * Example: orders {A:3, B:1, C:5}, with C in another task, give [B, A]. Entries cleared by the
     * weak map drop out.
     */
    override fun listActivities(host: Activity): List<Activity> {
        return activityOrders.entries
            .filter { it.key.taskId == host.taskId }
            .sortedBy { it.value }
            .map { it.key }
    }

    /**
     * The flag is put after putExtras, so it overrides an is_new_conversation key in params.
     */
    override fun restoreState(host: Activity, params: Bundle) {
        host.startActivity(
            Intent(host, RebekaMapConversationActivity::class.java)
                .putExtras(params)
                .apply { putExtra("is_new_conversation", true) }
        )
    }

    fun initialize() {
        if (initialized) {
            return
        }
        initialized = true
        // Live activities are numbered in list order; a null list seeds nothing.
        XYUtilsCenter.getActivityList()?.forEach { activity ->
            activityOrders[activity] = ++activityOrderCounter
        }
        XYUtilsCenter.getApp()
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // A recreated activity keeps the order it had before being destroyed.
                    val order = savedInstanceState
                        ?.getLong(KEY_ORDER)
                        ?.takeIf { it > 0L }
                        ?: ++activityOrderCounter
                    activityOrders[activity] = order
                    activityOrderCounter = maxOf(activityOrderCounter, order)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    activityOrders[activity]?.let { outState.putLong(KEY_ORDER, it) }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Removes the entry at once instead of waiting for the weak reference to
                    // clear.
                    activityOrders.remove(activity)
                }
            })
    }

    override fun findReceiver(activity: Activity): DotsInputBarReceiver? {
        // Only NordaDorPageActivity pages can receive input; any other activity yields null.
        return when (activity) {
            is NordaDorPageActivity -> createPageReceiver(activity)
            else -> null
        }
    }

    fun createPageReceiver(page: NordaDorPageActivity): DotsInputBarReceiver {
        return object : DotsInputBarReceiver {
            override val activity: Activity = page

            override fun sendMessage(
                message: DotsInputMessage,
                onResult: (Boolean) -> Unit
            ) {
                page.sendInputMessage(message, onResult)
            }

            override fun dismissInput() {
                page.dismissInputBar()
            }

            override fun isInputActive(): Boolean {
                // Map conversation pages answer through consumeEntrance on every call; other pages
                // report true.
                return if (page is RebekaMapConversationActivity) page.consumeEntrance() else true
            }
        }
    }

    private const val KEY_ORDER = "rebeka_map_activity_order"
}
