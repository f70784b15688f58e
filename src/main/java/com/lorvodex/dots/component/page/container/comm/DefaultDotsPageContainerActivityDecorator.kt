/*
 * Installs a skin-aware inflater factory on AppCompat activities and records each activity's
 * SkinManager in a weak map. When a skin changes, every live activity bound to the manager that
 * fired is re-tracked. releaseSkin undoes the listener and tracking. One shared listener instance
 * serves all activities, so installSkin must run before a change can reach an activity.
 */
package com.lorvodex.dots.component.page.container.comm

import android.app.Activity
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.SkinInflaterFactory
import java.util.WeakHashMap

object DefaultDotsPageContainerActivityDecorator : DotsPageContainerActivityDecorator, SkinManager.OnSkinChangeListener {

    /**
     * Keys are held weakly, so an activity that is collected without releaseSkin leaves the map by
     * itself.
     */
    private val skinManagers = WeakHashMap<Activity, SkinManager>()

    override fun releaseSkin(activity: Activity) {
        // An activity that was never installed or was already released has no entry and returns
        // here, so repeated calls do nothing.
        val manager = skinManagers.remove(activity) ?: return
        runCatching {
            manager.removeSkinChangeListener(this)
            manager.untrackActivity(activity)
        }.onFailure { t ->
            dotsLogger.e("DotsPageContainerSkin", "release skin listener failed, activity=${activity.javaClass.simpleName}", t)
        }
    }

    override fun onSkinChange(manager: SkinManager?, oldSkinType: Int, newSkinType: Int) {
        val currentManager = manager ?: return
        for ((activity, activityManager) in skinManagers) {
            // Only activities whose stored manager is the same instance that fired are re-tracked,
            // and destroyed ones are skipped.
            if (activityManager === currentManager && !activity.isDestroyed) {
                runCatching {
                    currentManager.trackActivity(activity)
                }.onFailure { t ->
                    dotsLogger.e(
                        "DotsPageContainerSkin",
                        "re-register skin failed, activity=${activity.javaClass.simpleName}",
                        t
                    )
                }
            }
        }
    }

    override fun onInflaterCreated(activity: Activity, inflater: LayoutInflater) {
        installSkin(activity, inflater)
    }

    fun installSkin(activity: Activity, inflater: LayoutInflater) {
        if (activity !is AppCompatActivity) {
            dotsLogger.w("DotsPageContainerSkin", "skip skin install: activity is not AppCompatActivity")
            return
        }

        // Any failure here, including one in SkinInflaterFactory, is logged and leaves the
        // inflater's factory as it was. The map entry is made only when getInstance returns a
        // manager.
        runCatching {
            LayoutInflaterCompat.setFactory2(inflater, SkinInflaterFactory(activity, inflater))
            SkinManager.getInstance(activity)?.let { manager ->
                manager.addSkinChangeListener(this)
                skinManagers[activity] = manager
            }
        }.onFailure {
            dotsLogger.e("DotsPageContainerSkin", "install skin inflater factory failed", it)
        }
    }
}
