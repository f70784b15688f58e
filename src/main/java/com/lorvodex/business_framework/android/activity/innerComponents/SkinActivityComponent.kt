/*
 * Connects the host activity to the skin system. When a BeforeSuperOnCreateAction arrives, it
 * installs a SkinInflaterFactory as Factory2 on the activity's LayoutInflater, takes the
 * SkinManager instance and subscribes to skin changes. On each change it tracks the activity,
 * recolors the status bar and sends an OnSkinChangeAction through the dispatcher. On destroy it
 * unsubscribes and untracks the activity.
 */
package com.lorvodex.business_framework.android.activity.innerComponents

import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.LayoutInflaterCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.android.activity.AbsComponentActivity
import com.lorvodex.business_framework.android.activity.ActivityAction
import com.lorvodex.business_framework.android.activity.InnerActivityComponent
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.SkinInflaterFactory
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

class SkinActivityComponent(activity: AbsComponentActivity) :
    InnerActivityComponent(activity),
    SkinManager.OnSkinChangeListener {

    /**
     * Per-activity switch that applyCurrentSkin checks together with the global SkinConfig flag.
     */
    private var skinEnabled = true
    var inflaterFactory: SkinInflaterFactory? = null
        private set
    var skinManager: SkinManager? = null
        private set

    override fun beforeSuperOnCreated() {
        activityActionDispatcher.registerConsumerFunction(ActivityAction.BeforeSuperOnCreateAction::class.java) {
            val layoutInflater = LayoutInflater.from(activity)
            inflaterFactory = SkinInflaterFactory(activity, layoutInflater)
            // If setFactory2 throws, inflaterFactory still holds the new object even though the
            // inflater does not use it.
            try {
                inflaterFactory?.let { factory ->
                    LayoutInflaterCompat.setFactory2(layoutInflater, factory)
                }
            } catch (ignore: IllegalStateException) {
                // the inflater already has a factory set
            }
            updateSkinManager(SkinManager.getInstance(activity))
            skinManager?.addSkinChangeListener(this)
        }
        hostActivity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Null when the BeforeSuperOnCreateAction consumer never ran, in which case there
                // is nothing to remove.
                skinManager?.let {
                    it.removeSkinChangeListener(this@SkinActivityComponent)
                    it.untrackActivity(activity)
                }
            }
        })
    }

    override fun onCreate2(savedInstanceState: Bundle?) {}

    fun applyCurrentSkin() {
        if (SkinConfig.isSkinEnabled() && skinEnabled) {
            applySkinResources(SkinResourcesUtils.getWhiteColor())
        }
    }

    fun applySkinResources(color: Int) {
        // A zero color returns early, leaving the status bar color and icons unchanged.
        if (color == 0) {
            return
        }
        try {
            SkinResourcesUtils.setStatusBarColor(activity, color)
            // Light skins get dark status bar icons, and any other skin clears them.
            if (SkinConfig.isLightSkinFor(activity)) {
                SkinResourcesUtils.setStatusBarDarkIcons(activity)
            } else {
                SkinResourcesUtils.clearStatusBarDarkIcons(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateSkinManager(skinManager: SkinManager?) {
        // The old manager is untracked before it is replaced, so the activity is not left tracked
        // by two managers.
        if (this.skinManager != null) {
            this.skinManager?.untrackActivity(activity)
        }
        this.skinManager = skinManager
        // Tracking starts here only if the activity is already STARTED or later; otherwise it
        // waits until onSkinChange calls trackActivity.
        if (skinManager != null && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            skinManager.trackActivity(activity)
        }
    }

    override fun onSkinChange(manager: SkinManager?, oldType: Int, newType: Int) {
        // A destroyed activity gets no tracking, recoloring or dispatched action.
        if (activity.isDestroyed) {
            return
        }
        manager?.trackActivity(activity)
        applyCurrentSkin()
        // Other consumers hear of the change only after tracking and the status bar update have
        // run.
        activityActionDispatcher.sendActionWithHierarchy(ActivityAction.OnSkinChangeAction(manager, oldType, newType))
    }
}
