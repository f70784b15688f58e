/*
 * Opens React Native panels from links with the "xhsdiscover" or "rebeka" scheme and host "rn",
 * showing each one either as a dialog fragment or in a separate activity. It also tracks the
 * dialog panels that are currently showing. openUrl checks the link and the host activity first.
 * It then, on the main thread, runs the init guard, installs the bridge module and shows the panel
 * once the activity is resumed. register and unregister keep a weak map keyed by panel id and
 * recompute which panel in each activity displays its content. Show failures and other panel
 * events go out through a shared flow.
 */
package com.qualenex.diandian.reactnative.panel

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.facebook.react.bridge.ReactContext
import com.qualenex.diandian.guard.RnInitGuard
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal object RnPanelHost {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Insertion order decides which panel counts as top, since the last attached entry per
     * activity wins. Re-registering an existing id keeps that id's original position.
     */
    private val livePanels = linkedMapOf<String, WeakReference<RnPanelDialogFragment>>()
    /**
     * tryEmit never suspends here: with 32 extra slots and DROP_OLDEST, a 33rd event not yet taken
     * by a slow collector discards the earliest one.
     */
    private val mutableEvents =
        MutableSharedFlow<RnPanelEvent>(
            extraBufferCapacity = 32,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

    val events: SharedFlow<RnPanelEvent> = mutableEvents.asSharedFlow()

    fun closeTopPanel(
        activity: Activity,
        reason: String,
    ): Boolean {
        // Closes the most recently registered attached panel of that activity, returning false
        // when it has none.
        val panel = attachedPanels().lastOrNull { it.activity === activity } ?: return false
        panel.close(reason)
        return true
    }

    fun findPanels(
        context: ReactContext,
        instanceId: String?,
        rootInstanceId: String?,
    ): List<RnPanelDialogFragment> =
        attachedPanels().filter { panel ->
            // Panels owned by this context, or the one still waiting for its root
            if (!panel.owns(context) &&
                !(rootInstanceId == panel.panelId && panel.awaitingRoot())
            ) {
                return@filter false
            }
            instanceId == null || panel.panelId == instanceId
        }

    fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            // takeIf stops a wrapper whose base is itself from looping forever; a null base ends
            // the loop and the cast below yields null.
            current = current.baseContext.takeIf { it !== current }
        }
        return current as? Activity
    }

    private fun attachedPanels(): List<RnPanelDialogFragment> {
        // Dead references are pruned on every read, so the map does not keep entries for collected
        // panels.
        livePanels.entries.removeAll { it.value.get() == null }
        return livePanels.values
            .mapNotNull { it.get() }
            .filter { it.isAdded && !it.isRemoving }
    }

    fun openUrl(
        context: Context,
        url: String,
        params: Bundle,
    ): Boolean {
        val route = Uri.parse(url)
        val matched =
            route.scheme in setOf("xhsdiscover", "rebeka") &&
                route.host == "rn" &&
                !route.path.isNullOrBlank()
        if (!matched) {
            return false
        }
        val activity = findActivity(context) as? FragmentActivity ?: return false
        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }
        // This early refusal runs only on the main thread; callers on other threads get true, and
        // a later failure shows up only as a show_fail event.
        if (Looper.myLooper() == Looper.getMainLooper() &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            activity.supportFragmentManager.isStateSaved
        ) {
            return false
        }
        val arguments = RnPanelArgs.create(url, params)
        // The activity checks are repeated because a posted task may run after the activity has
        // started finishing.
        val openTask = {
            if (!activity.isFinishing && !activity.isDestroyed) {
                RnInitGuard.ensureInitialized(activity)
                RnPanelBridgeModule.install()
                openWhenResumed(activity, arguments)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            openTask()
        } else {
            mainHandler.post { openTask() }
        }
        return true
    }

    private fun openWhenResumed(
        activity: FragmentActivity,
        arguments: Bundle,
    ) {
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            showPanel(activity, arguments)
            return
        }
        // The observer removes itself on resume and on destroy, so it fires at most once and is
        // not left on a dead lifecycle.
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                showPanel(activity, arguments)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
            }
        }
        activity.lifecycle.addObserver(observer)
    }

    private fun showPanel(
        activity: FragmentActivity,
        arguments: Bundle,
    ) {
        val args = RnPanelArgs(arguments)
        val manager = activity.supportFragmentManager
        if (activity.isFinishing || activity.isDestroyed) {
            dispatchEvent(args, "show_fail", "host_destroyed")
            return
        }
        if (manager.isStateSaved) {
            dispatchEvent(args, "show_fail", "state_saved")
            return
        }
        // Independent containers launch RnPanelActivity with the whole bundle under
        // "rn_panel_args"; all other panels become a dialog fragment.
        if (RnPanelArgs(arguments).isIndependentContainer) {
            activity.startActivity(
                Intent(activity, RnPanelActivity::class.java)
                    .putExtra("rn_panel_args", arguments),
            )
        } else {
            RnPanelDialogFragment().apply { this.arguments = arguments }
                .show(manager, "RnPanelDialogFragment")
        }
    }

    fun dispatchEvent(
        args: RnPanelArgs,
        type: String,
        detail: String = "",
        progress: Float? = null,
    ) {
        val route =
            Uri.parse(args.innerUrl)
                .buildUpon()
                .clearQuery()
                .fragment(null)
                .build()
                .toString()
        // Progress events are still emitted but not logged.
        if (progress == null) {
            XHSLog.r(
                "dian-RnPanelHost",
                "panel=${args.instanceId} event=$type detail=$detail route=$route",
            )
        }
        mutableEvents.tryEmit(
            RnPanelEvent(
                panelId = args.instanceId,
                type = type,
                route = route,
                detail = detail,
                progress = progress,
            ),
        )
    }

    fun refreshVisibility() {
        val attached = attachedPanels()
        attached.forEach { panel ->
            val top = attached.lastOrNull { it.activity === panel.activity }
            panel.updateContentVisibility(panel === top && panel.isResumed)
        }
    }

    fun register(panel: RnPanelDialogFragment) {
        livePanels[panel.panelId] = WeakReference(panel)
        refreshVisibility()
    }

    fun unregister(panel: RnPanelDialogFragment) {
        // The entry is removed only if it still points to this instance, so a newer panel
        // registered under the same id stays tracked.
        if (livePanels[panel.panelId]?.get() === panel) {
            livePanels.remove(panel.panelId)
        }
        refreshVisibility()
    }
}
