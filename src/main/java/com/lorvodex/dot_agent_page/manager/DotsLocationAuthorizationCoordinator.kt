/*
 * Turns location authorization requests from an agent protocol into a user-facing flow and answers
 * each one with a hitl_resume interaction carrying an approved or denied decision. Events come in
 * through onProtocolEvent and are handled on the UI thread, where handleRequested chooses one of
 * three paths based on permission and location-service state: fetch a location and approve, show a
 * dialog leading to location settings, or run the permission flow. The host must forward
 * permission results to onPermissionResult and returns from settings screens to
 * onSettingsReturned. These read the shared pendingAuthorization and settingsTarget. Only one
 * request, keyed by hitlId, is pending at a time.
 */
package com.lorvodex.dot_agent_page.manager

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.qualenex.diandian.R
import com.qualenex.diandian.dialog.PermissionDialog
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.preference.Settings
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dot_agent_page.agent.content.message.location.DotsLocationPermissionHintMessage
import com.lorvodex.dots.manager.sendInteractMessage
import com.lorvodex.robust.PatchProxy

/**
 * 点点场景位置授权编排器
 *
 * 负责接收位置授权事件、展示系统授权弹框/系统权限提示消息，
 * 并在 UI 层完成 hitl_resume 交互提交。
 */
class DotsLocationAuthorizationCoordinator(
    private val activity: NordaDorPageActivity,
    private val consumerContextProvider: () -> ChatAgentContext,
    private val locationProvider: DotsLocationProvider,
    private val requestSystemPermission: () -> Unit
) {

    /**
     * Holds the active request and the decision strings already sent for it. For example, a dialog
     * cancel followed by a refused permission result both map to "denied", so only the first is
     * dispatched.
     */
    class PendingAuthorization(
        val request: DotsLocationAuthorizationRequest,
        val submittedDecisions: MutableSet<String> = mutableSetOf()
    )

    /**
     * Records which settings screen was launched, so that onSettingsReturned knows which state to
     * recheck.
     */
    private enum class SettingsTarget {
        APP_PERMISSION,
        LOCATION_SERVICE
    }

    private var pendingAuthorization: PendingAuthorization? = null
    private var permissionDialog: PermissionDialog? = null
    /**
     * Stays null unless this class opened a settings screen, and onSettingsReturned ignores
     * returns while it is null.
     */
    private var settingsTarget: SettingsTarget? = null
    /**
     * Set only by release and never cleared, so the public entry points that check it stop working
     * for good.
     */
    private var released = false
    /**
     * Makes ensureInitialLocationRefresh fire at most once per instance, even if it is called
     * repeatedly.
     */
    private var initialRefreshRequested = false

    /**
     * Forces a location fetch that is not tied to any request. The snapshot is only logged.
     */
    fun ensureInitialLocationRefresh() {
        if (released || initialRefreshRequested) return
        initialRefreshRequested = true
        log.infoWithTag(TAG, "ensureInitialLocationRefresh: start")
        locationProvider.requestLocation(forceRefresh = true) { snapshot ->
            log.infoWithTag(
                TAG,
                "ensureInitialLocationRefresh: completed, hasValidSnapshot=${snapshot?.isValid == true}"
            )
        }
    }

    /**
     * released is checked before posting and again inside the posted block, because release may
     * run between the two.
     */
    fun onProtocolEvent(event: DotsLocationAuthorizationEvent) {
        if (released) return
        activity.runOnUiThread {
            if (released) return@runOnUiThread
            when (event) {
                is DotsLocationAuthorizationEvent.Requested -> handleRequested(event.request)
                is DotsLocationAuthorizationEvent.Updated -> handleUpdated(event.request)
            }
        }
    }

    /**
     * Does nothing if no request is pending. If permission was granted and location is on, it
     * fetches and approves. If granted but location is off, it denies with
     * system_permission_denied. If refused, it denies with user_denied. hasPermission is only
     * logged.
     */
    fun onPermissionResult(granted: Boolean) {
        if (released) return
        val pending = pendingAuthorization ?: return
        val hasPermission = locationProvider.hasLocationPermission()
        val isEnabled = locationProvider.isLocationEnabled()
        log.infoWithTag(
            TAG,
            "onPermissionResult: granted=$granted, hasPermission=$hasPermission, isLocationEnabled=$isEnabled"
        )
        if (granted) {
            if (isEnabled) {
                approveAfterLocation(pending)
            } else {
                deny(pending, REASON_SYSTEM_PERMISSION_DENIED)
            }
        } else {
            deny(pending, REASON_USER_DENIED)
            // After a refusal, a false result here generally means the system will no longer show
            // the prompt, so the in-chat hint is added as well.
            if (!activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION")) {
                insertPermissionHint(pending)
            }
        }
    }

    fun onSettingsReturned() {
        if (released) return
        val target = settingsTarget ?: return
        // The target is cleared before the pending check, so a later return from settings cannot
        // reuse it.
        settingsTarget = null
        val pending = pendingAuthorization ?: return
        when (target) {
            // If location is still off after returning, nothing is sent and the request stays
            // pending. If location is on but permission is missing, the permission flow starts
            // next.
            SettingsTarget.LOCATION_SERVICE -> {
                if (locationProvider.isLocationEnabled()) {
                    if (locationProvider.hasLocationPermission()) {
                        approveAfterLocation(pending)
                    } else {
                        startPermissionFlow(pending)
                    }
                }
            }

            SettingsTarget.APP_PERMISSION -> {
                if (locationProvider.hasLocationPermission()) {
                    // On this path the request is dismissed locally without submitting any
                    // decision, and then a location refresh is started.
                    dismissAuthorization(pending.request.hitlId)
                    refreshLocationAfterPermissionSettings()
                }
            }
        }
    }

    /**
     * Does nothing when hitlId is not the pending one, so a stale dismissal cannot clear a newer
     * request. Clearing pendingAuthorization makes later location callbacks and submitDecision
     * calls for that request return early.
     */
    fun dismissAuthorization(hitlId: String) {
        val pending = pendingAuthorization ?: return
        if (pending.request.hitlId != hitlId) return
        removePermissionHint(hitlId)
        permissionDialog?.dismiss()
        permissionDialog = null
        pendingAuthorization = null
    }

    /**
     * Cancels any outstanding location request and dismisses the dialog. pendingAuthorization is
     * left as it is, but the guarded entry points return from now on.
     */
    fun release() {
        released = true
        permissionDialog?.dismiss()
        permissionDialog = null
        locationProvider.cancelPendingRequest()
    }

    private fun handleRequested(request: DotsLocationAuthorizationRequest) {
        // A repeated Requested event for the same hitlId is ignored. A different hitlId replaces
        // the previous request: its hint and dialog are removed and no decision is sent for it.
        if (pendingAuthorization?.request?.hitlId == request.hitlId) return
        pendingAuthorization?.let { removePermissionHint(it.request.hitlId) }
        permissionDialog?.dismiss()
        val pending = PendingAuthorization(request)
        pendingAuthorization = pending

        // Branch order matters. With permission granted but the service off, the second branch
        // applies. With both missing, it also applies, so location settings come first, and
        // onSettingsReturned then starts the permission flow.
        when {
            locationProvider.hasLocationPermission() && locationProvider.isLocationEnabled() -> {
                approveAfterLocation(pending)
            }

            !locationProvider.isLocationEnabled() -> {
                showAuthorizationDialog(
                    pending,
                    confirmAction = { openLocationServiceSettings() },
                    denyReason = REASON_SYSTEM_PERMISSION_DENIED
                )
            }

            else -> {
                startPermissionFlow(pending)
            }
        }
    }

    private fun handleUpdated(request: DotsLocationAuthorizationRequest) {
        val pending = pendingAuthorization ?: return
        if (pending.request.hitlId != request.hitlId) return
        // Only an "approved" status closes the pending request; any other status leaves it
        // untouched.
        if (request.status == STATUS_APPROVED) {
            dismissAuthorization(request.hitlId)
        }
    }

    private fun startPermissionFlow(pending: PendingAuthorization) {
        // The system prompt is used on the first request or when a rationale is expected.
        // Otherwise the prompt would not appear, so the hint is inserted instead. Cancelling the
        // dialog does not mark the permission as requested.
        val shouldRequestSystemPermission =
            Settings.isFirstTimeRequestLocation() || activity.shouldShowRequestPermissionRationale(
                "android.permission.ACCESS_COARSE_LOCATION"
            )
        if (shouldRequestSystemPermission) {
            showAuthorizationDialog(
                pending,
                confirmAction = {
                    Settings.markLocationPermissionRequested()
                    requestSystemPermission()
                },
                denyReason = REASON_USER_DENIED
            )
        } else {
            insertPermissionHint(pending)
        }
    }

    private fun showAuthorizationDialog(
        pending: PendingAuthorization,
        confirmAction: () -> Unit,
        denyReason: String
    ) {
        // Each blank display field falls back to its own string resource.
        val display = pending.request.getDisplayOrDefault()
        // Any existing dialog is dismissed first, so at most one dialog is shown at a time.
        permissionDialog?.dismiss()
        permissionDialog = PermissionDialog(activity).apply {
            title = display.title.ifBlank { activity.getString(R.string.dots_location_authorization_title) }
            message = display.description.ifBlank { activity.getString(R.string.dots_location_authorization_description) }
            cancelText = display.cancelText.ifBlank { activity.getString(R.string.dots_location_authorization_cancel) }
            confirmText = display.confirmText.ifBlank { activity.getString(R.string.dots_location_authorization_confirm) }
            confirmCallback = confirmAction
            // The deny reason comes from the caller: system_permission_denied for the
            // location-service dialog and user_denied for the permission dialog.
            cancelCallback = {
                deny(pending, denyReason)
            }
            // Tapping outside the dialog does not close it, so the user has to act through the
            // buttons.
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    private fun insertPermissionHint(pending: PendingAuthorization) {
        val messageManager = consumerContextProvider().messageManager
        val display = pending.request.getDisplayOrDefault()
        // Every existing hint message is removed before adding the new one, so the chat holds a
        // single hint of this type.
        messageManager.removeMessages { it is DotsLocationPermissionHintMessage }
        messageManager.addMessage(
            DotsLocationPermissionHintMessage(
                hitlId = pending.request.hitlId,
                hintText = display.description.ifBlank {
                    activity.getString(R.string.dots_dianDianEmbedXiaoHongShu_locationServiceEnable)
                },
                actionText = display.confirmText.ifBlank {
                    activity.getString(R.string.dots_dianDianXiaoHongShuTranslate_startProcess)
                }
            ),
            mode = MessageWriteMode.Immediately
        )
    }

    private fun removePermissionHint(hitlId: String) {
        // The message is found by the id that DotsLocationPermissionHintMessage.buildHitlId
        // derives from the hitlId.
        consumerContextProvider().messageManager.removeMessage(DotsLocationPermissionHintMessage.buildHitlId(hitlId))
    }

    private fun approveAfterLocation(pending: PendingAuthorization) {
        log.infoWithTag(TAG, "approveAfterLocation: request location, hitlId=${pending.request.hitlId}")
        locationProvider.requestLocation(forceRefresh = true) { snapshot ->
            activity.runOnUiThread {
                if (pendingAuthorization?.request?.hitlId != pending.request.hitlId) return@runOnUiThread
                log.infoWithTag(
                    TAG,
                    "approveAfterLocation: location completed, hitlId=${pending.request.hitlId}, hasValidSnapshot=${snapshot?.isValid == true}"
                )
                // A null snapshot becomes a denial with location_unavailable; a non-null snapshot
                // is submitted as approved with its location text and coordinates.
                if (snapshot == null) {
                    deny(pending, REASON_LOCATION_UNAVAILABLE)
                    return@runOnUiThread
                }
                submitDecision(
                    pending = pending,
                    decision = DECISION_APPROVED,
                    locationData = DotsLocationAuthorizationData(
                        userLocation = snapshot.userLocation,
                        userCoordinate = DotsLocationAuthorizationCoordinate(
                            latitude = snapshot.latitude,
                            longitude = snapshot.longitude
                        )
                    ),
                    denyReason = null
                )
            }
        }
    }

    private fun deny(pending: PendingAuthorization, reason: String?) {
        submitDecision(
            pending = pending,
            decision = DECISION_DENIED,
            locationData = null,
            denyReason = reason
        )
    }

    private fun submitDecision(
        pending: PendingAuthorization,
        decision: String,
        locationData: DotsLocationAuthorizationData?,
        denyReason: String?
    ) {
        // Only the request that is still pending may submit; results for replaced or dismissed
        // requests are dropped.
        if (pendingAuthorization?.request?.hitlId != pending.request.hitlId) return
        // Set.add returns false if this decision was already sent for the request, which allows at
        // most one dispatch per decision value.
        if (!pending.submittedDecisions.add(decision)) return
        val params = DotsLocationAuthorizationInteract.buildHitlResume(
            hitlId = pending.request.hitlId,
            decision = decision,
            data = locationData,
            reasonCode = denyReason
        )
        // hasCoordinate is used only for logging. For example, (0.0, 0.0) or a latitude of 91.0
        // gives false, yet the params are still sent.
        val userCoordinate = locationData?.userCoordinate
        // 经纬度须在合法范围内，且不能同时为 0
        val hasCoordinate = userCoordinate != null &&
            userCoordinate.latitude in -90.0..90.0 &&
            userCoordinate.longitude in -180.0..180.0 &&
            !(userCoordinate.latitude == 0.0 && userCoordinate.longitude == 0.0)
        log.infoWithTag(
            TAG,
            "submitDecision: hitlId=${pending.request.hitlId}, decision=$decision, agentMsgId=${pending.request.agentMsgId}, action=$ACTION_HITL_RESUME, hasCoordinate=$hasCoordinate, hasUserLocation=${!locationData?.userLocation.isNullOrBlank()}, hasLocationData=${locationData != null}"
        )
        // The interaction goes to the request's agentMsgId with the hitl_resume params built
        // above.
        consumerContextProvider().sendInteractMessage(
            pending.request.agentMsgId,
            "",
            params
        )
        log.infoWithTag(
            TAG,
            "submitDecision: interact dispatched, hitlId=${pending.request.hitlId}, decision=$decision, agentMsgId=${pending.request.agentMsgId}"
        )
    }

    private fun openLocationServiceSettings() {
        settingsTarget = SettingsTarget.LOCATION_SERVICE
        // If no activity can handle the intent, the target is cleared and the pending request is
        // denied, so the flow does not hang waiting for a settings return.
        try {
            activity.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
        } catch (exception: ActivityNotFoundException) {
            settingsTarget = null
            log.errorWithThrowable(TAG, "openLocationServiceSettings: no handler", exception)
            pendingAuthorization?.let { deny(it, REASON_SYSTEM_PERMISSION_DENIED) }
        }
    }

    fun openAppSettings() {
        // Runs only while a request is pending, and records APP_PERMISSION so that the return is
        // checked for a granted permission.
        if (released || pendingAuthorization == null) return
        settingsTarget = SettingsTarget.APP_PERMISSION
        activity.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
            // The package URI points the settings screen at this app's own details page.
            data = Uri.fromParts("package", activity.packageName, null)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
    }

    /**
     * The result is only logged and does not submit any decision.
     */
    private fun refreshLocationAfterPermissionSettings() {
        log.infoWithTag(TAG, "refreshLocationAfterPermissionSettings: request location")
        locationProvider.requestLocation(forceRefresh = true) { snapshot ->
            log.infoWithTag(
                TAG,
                "refreshLocationAfterPermissionSettings: completed, hasValidSnapshot=${snapshot?.isValid == true}"
            )
        }
    }

    /**
     * The decision values also serve as keys in submittedDecisions, the reason codes become
     * reasonCode in the params, and ACTION_HITL_RESUME appears only in log lines here.
     */
    companion object {
        private const val TAG = "dian-DotsLocationAuth"
        private const val REASON_USER_DENIED = "user_denied"
        private const val REASON_SYSTEM_PERMISSION_DENIED = "system_permission_denied"
        private const val REASON_LOCATION_UNAVAILABLE = "location_unavailable"
        private const val DECISION_APPROVED = "approved"
        private const val DECISION_DENIED = "denied"
        private const val STATUS_APPROVED = "approved"
        private const val ACTION_HITL_RESUME = "hitl_resume"
    }
}
