/*
 * Decides whether and how to ask the user to turn on push notifications for deep-research
 * completion and for tasks. It weighs two switches: the system notification state from
 * NotificationManagerCompat and a per-feature flag read from Settings. openTaskPush and openDRPush
 * pick a branch from those two booleans and show a confirmation dialog. That dialog may chain into
 * reqPushPermission, which shows a bottom-sheet pre-prompt and then either requests
 * POST_NOTIFICATIONS at runtime or opens the system settings page. Outcomes travel back through
 * nested callbacks to the caller's onSuccess or onFailed, and tracking events are sent at each
 * impression and click.
 */
package com.qualenex.diandian.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.dialog.PermissionDialog
import com.qualenex.diandian.fragment.PushPreRequestPermissionBottomSheet
import com.qualenex.diandian.preference.Settings
import com.lorvodex.push.PushManager
import com.lorvodex.xhs.log.XHSLog

/**
 * Declares no fields; the state it reads lives in Settings, the activity, and the result launchers
 * it registers on the activity.
 */
object DRPushUtil {
    /**
     * Outcome table for the two booleans (app, task flag): (true,true) returns at once; otherwise
     * an active cooldown also returns, and neither callback fires in either case. The task dialog
     * is shown for every other combination. Only the (false,false) branch can ever call onSuccess
     * after a system grant. Every decline reports failure through onFailed with the
     * reject_push_toast string.
     */
    fun openTaskPush(
        activity: FragmentActivity,
        sessionType: String,
        sessionId: String,
        chatId: String,
        onSuccess: (() -> Unit)? = null,
        onFailed: ((String) -> Unit)? = null
    ) {
        // Both states are read once up front, so a change made while a dialog is open does not
        // reroute this call.
        val appNotificationEnabled = isAppNotificationEnabled(activity)
        val serverNotificationEnabled = isTaskPushEnabled()

        XHSLog.infoAppLog("DRPushUtil", "openTaskPush: appEnabled=$appNotificationEnabled, serverEnabled=$serverNotificationEnabled")

        // 两个都开启了，不需要弹窗
        if (appNotificationEnabled && serverNotificationEnabled) {
            XHSLog.infoAppLog("DRPushUtil", "openTaskPush: both enabled, skip")
            return
        }

        // The cooldown is checked only after the both-enabled early return. showTaskPushDialog
        // calls Settings.resetTaskPushCooldown only once its dialog has actually shown.
        if (Settings.isTaskPushCooldownActive()) {
            XHSLog.infoAppLog("DRPushUtil", "openTaskPush: in cooldown, skip")
            return
        }

        when {
            // Because of the early return above, reaching this branch means the system permission
            // is on and the task flag is off. Confirm here only forwards to onSuccess and requests
            // no permission.
            appNotificationEnabled -> {
                // 系统权限开启、任务推送关闭，需弹窗提示“开启任务推送”
                showTaskPushDialog(
                    activity = activity,
                    sessionSource = sessionType,
                    taskId = chatId,
                    onSuccess = { -> onSuccess?.invoke() },
                    onCancel = { -> onFailed?.invoke(activity.getString(R.string.reject_push_toast)) }
                )
            }

            // The system permission is off and the task flag is on. Confirm leads to the
            // pre-prompt, and from there to the settings page, because isDeepResearch is true.
            serverNotificationEnabled -> {
                // 系统权限关闭，对应的任务推送已经开启
                showTaskPushDialog(
                    activity = activity,
                    sessionSource = sessionType,
                    taskId = chatId,
                    onSuccess = { ->
                        // 确认后申请系统通知权限
                        reqPushPermission(
                            isDeepResearch = true,
                            activity = activity,
                            sessionType = sessionType,
                            chatId = chatId,
                            dialogScene = UBATrackerUtils.PushPermissionDialogScene.TASK,
                            callback = { granted ->
                                if (granted) {
                                    // In this branch a grant only logs, so onSuccess is not
                                    // invoked; only a denial reaches the caller through onFailed.
                                    XHSLog.infoAppLog("DRPushUtil", "openTaskPush: system notification enabled after settings")
                                } else {
                                    onFailed?.invoke(activity.getString(R.string.reject_push_toast))
                                }
                            }
                        )
                    },
                    onCancel = { -> onFailed?.invoke(activity.getString(R.string.reject_push_toast)) }
                )
            }
            else -> {
                // 系统权限关闭，对应的任务推送也关闭
                showTaskPushDialog(
                    activity = activity,
                    sessionSource = sessionType,
                    taskId = chatId,
                    onSuccess = { ->
                        reqPushPermission(
                            isDeepResearch = true,
                            activity = activity,
                            sessionType = sessionType,
                            chatId = chatId,
                            dialogScene = UBATrackerUtils.PushPermissionDialogScene.TASK,
                            callback = { granted ->
                                if (granted) {
                                    // Both switches were off, so success is reported only after
                                    // the user confirms the dialog and the system permission ends
                                    // up enabled.
                                    onSuccess?.invoke()
                                } else {
                                    onFailed?.invoke(activity.getString(R.string.reject_push_toast))
                                }
                            }
                        )
                    },
                    onCancel = { -> onFailed?.invoke(activity.getString(R.string.reject_push_toast)) }
                )
            }
        }
    }

    /**
     * 打开 DR 推送完成通知
     * - 需要维护两个功能开关：应用权限状态和服务端给出的功能状态
     * - 仅当系统权限和DR功能都开启，才不需要弹窗提示
     */
    fun openDRPush(
        activity: FragmentActivity,
        sessionType: String,
        chatId: String,
        onSuccess: (() -> Unit)? = null,
        onFailed: ((String) -> Unit)? = null,
        scene: String = "deep_research",
    ) {
        // The app state is checked first, and the Settings flag is read inside each branch, so
        // both are always read before any dialog appears.
        val appNotificationEnabled = DRPushUtil.isAppNotificationEnabled(activity)
        XHSLog.infoAppLog("DRPushUtil", "APP notification enabled: $appNotificationEnabled")
        if (appNotificationEnabled) {
            val serverNotificationEnabled = DRPushUtil.isDrPushEnabled()
            XHSLog.infoAppLog("DRPushUtil", "Server notification enabled: $serverNotificationEnabled")
            // When both switches are on, the method returns without touching onSuccess or
            // onFailed.
            if (serverNotificationEnabled) {
                // 两个都开启，无需操作
            } else {
                // 需要：单独弹窗推送
                showOpenDRFinishNotificationDialog(
                    activity,
                    sessionType,
                    chatId,
                    onVerify = {
                        onSuccess?.invoke()
                    }, onCancel = {
                        onFailed?.invoke(activity.getString(R.string.reject_push_toast))
                    }, pushType = scene)
            }
        } else {
            // 需要：申请系统通知权限
            val serverNotificationEnabled = isDrPushEnabled()
            // App notifications are off here, so every path below goes through reqPushPermission.
            XHSLog.infoAppLog("DRPushUtil", "Server notification enabled: $serverNotificationEnabled")
            // Flag on, permission off: the pre-prompt opens directly. A grant deliberately
            // triggers no callback; only a denial or cancel reports failure.
            if (serverNotificationEnabled) {
                // 直接弹出预弹窗申请系统通知权限，拒绝时回调失败
                reqPushPermission(
                    isDeepResearch = true,
                    activity = activity,
                    sessionType = sessionType,
                    chatId = chatId,
                    dialogScene = if (scene == "task") {
                        // Any scene other than "task" maps to DEEP_RESEARCH, including the default
                        // "deep_research". For example, scene "task" gives TASK and scene "chat"
                        // gives DEEP_RESEARCH.
                        UBATrackerUtils.PushPermissionDialogScene.TASK
                    } else {
                        UBATrackerUtils.PushPermissionDialogScene.DEEP_RESEARCH
                    },
                    callback = { granted ->
                        if (granted) {
                            // 获得权限后不回调
                            return@reqPushPermission
                        }

                        onFailed?.invoke(activity.getString(R.string.reject_push_toast))
                    })
            } else {
                // 需要：先弹窗开启 DR 推送，确认后申请系统通知权限
                val dialogScene = if (scene == "task") {
                    UBATrackerUtils.PushPermissionDialogScene.TASK
                } else {
                    UBATrackerUtils.PushPermissionDialogScene.DEEP_RESEARCH
                }
                // Arguments are positional: sessionType lands in the sessionId parameter and
                // chatId in entranceSource. The dialog sends entranceSource to tracking as chatId.
                // Flow: dialog confirm, then pre-prompt, then settings page, then onSuccess only
                // if notifications are enabled on return.
                this.showOpenDRFinishNotificationDialog(
                    activity,
                    sessionType,
                    chatId,
                    onVerify = {
                        this.reqPushPermission(
                            isDeepResearch = true,
                            activity = activity,
                            sessionType = sessionType,
                            chatId = chatId,
                            dialogScene = dialogScene,
                            callback = { granted ->
                                if (granted) {
                                    // The return skips the onFailed call below, so exactly one of
                                    // the two callbacks runs per permission result.
                                    onSuccess?.invoke()
                                    return@reqPushPermission
                                }

                                onFailed?.invoke(activity.getString(R.string.reject_push_toast))
                            })
                    },
                    onCancel = {
                        onFailed?.invoke(activity.getString(R.string.reject_push_toast))
                    }, pushType = scene
                )
            }
        }
    }

    /**
     * Shows the deep-research completion dialog. Confirm or cancel runs the caller's lambda first
     * and then sends a click event tagged with pushType as scene. The session type for tracking
     * comes from the activity rather than from the sessionId parameter.
     */
    fun showOpenDRFinishNotificationDialog(
        activity: FragmentActivity,
        sessionId: String,
        entranceSource: String,
        onVerify: () -> Unit,
        onCancel: () -> Unit,
        pushType: String
    ) {
        // Returning here invokes neither onVerify nor onCancel, so the caller receives no outcome
        // when the activity is going away.
        if (activity.isFinishing || activity.isDestroyed) {
            XHSLog.warnAppLog("DRPushUtil", "showOpenDRFinishNotificationDialog: Activity is finishing or destroyed, skip showing dialog")
            return
        }
        val dialog = PermissionDialog(activity)
        dialog.title = activity.getString(R.string.open_dr_finish_notification_dialog_title)
        dialog.message = activity.getString(R.string.open_dr_finish_notification_dialog_desc)
        dialog.confirmCallback = {
            onVerify.invoke()
            // 点击“确定”按钮 埋点上报
            UBATrackerUtils.drPushDialogClick(
                isAllow = true,
                sessionType = UBATrackerUtils.getSessionType(activity),
                scene = pushType,
                chatId = entranceSource,
            )
        }
        dialog.cancelCallback = {
            onCancel.invoke()
            // 点击“取消”按钮 埋点上报
            UBATrackerUtils.drPushDialogClick(
                isAllow = false,
                sessionType = UBATrackerUtils.getSessionType(activity),
                scene = pushType,
                chatId = entranceSource,
            )
        }
        // If show() throws, onCancel runs so the caller takes its failure path. The early return
        // also suppresses the impression event.
        try {
            dialog.show()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DRPushUtil", "showOpenDRFinishNotificationDialog: Failed to show dialog", e)
            onCancel.invoke()
            return
        }

        // 弹窗展示 埋点上报
        UBATrackerUtils.drPushDialogImpression(
            sessionType = UBATrackerUtils.getSessionType(activity),
            scene = pushType,
            chatId = entranceSource
        )
    }

    /**
     * Adds the bottom-sheet pre-prompt and reports its impression. The sheet's callbacks are how
     * reqPushPermission continues or stops.
     */
    fun showPreReqPushPermissionDialog(
        activity: FragmentActivity,
        isDeepResearch: Boolean,
        sessionType: String,
        chatId: String,
        dialogScene: UBATrackerUtils.PushPermissionDialogScene?,
        onVerifyCallback: () -> Unit,
        onCancelCallback: () -> Unit
    ) {
        // As with the other dialogs, this skip calls neither callback, so a reqPushPermission
        // callback waiting on this sheet is never invoked.
        if (activity.isFinishing || activity.isDestroyed) {
            XHSLog.warnAppLog("DRPushUtil", "showPreReqPushPermissionDialog: Activity is finishing or destroyed, skip showing dialog")
            return
        }
        // cancelCallback receives the caller's lambda as is, so a cancel is reported only by
        // reqPushPermission, while an agree is also tracked here after onVerifyCallback runs.
        val sheet = PushPreRequestPermissionBottomSheet.newInstance()
            .apply {
                agreeCallback = {
                    onVerifyCallback.invoke()
                    // 点击“确定”按钮 埋点上报
                    val sessionType = UBATrackerUtils.getSessionType(activity)
                    UBATrackerUtils.drPushPreRequestPermissionDialogClick(sessionType)
                }
                cancelCallback = onCancelCallback
            }
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the cost of the sheet possibly not being restored. If adding still throws, the
        // error is only logged and the impression below is still reported.
        try {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.add(sheet, "PushPreRequestPermissionBottomSheet")
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DRPushUtil", "showPreReqPushPermissionDialog: Failed to show dialog", e)
        }

        // 弹窗展示 埋点上报
        val finalScene = dialogScene ?: if (isDeepResearch) {
            UBATrackerUtils.PushPermissionDialogScene.DEEP_RESEARCH
        } else {
            UBATrackerUtils.PushPermissionDialogScene.FIRST_TIME
        }
        // Reports the pre-prompt impression with the scene resolved above.
        UBATrackerUtils.drPushPreRequestPermissionDialogImpression(finalScene, sessionType, chatId)
    }

    /**
     * 请求推送权限
     */
    fun reqPushPermission(
        isDeepResearch: Boolean = false,
        activity: FragmentActivity,
        sessionType: String = "",
        chatId: String = "",
        dialogScene: UBATrackerUtils.PushPermissionDialogScene? = null,
        callback: (Boolean) -> Unit
    ) {
        // Every caller in this object passes isDeepResearch = true, so those requests always take
        // the settings-page route below, even on Android 13 and later.
        XHSLog.infoAppLog("DRPushUtil", "reqPushPermission()")

        // Agreeing on the pre-prompt starts either the runtime request or the settings page.
        // Declining calls callback(false) first and then reports a deny event, so the caller sees
        // the outcome before tracking runs.
        showPreReqPushPermissionDialog(activity, isDeepResearch, sessionType, chatId, dialogScene, onVerifyCallback = {
            // Android 13 及以上且非深度研究模式时动态申请权限，否则跳转通知设置页
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isDeepResearch) {
                //需要动态申请权限
                val sessionType = UBATrackerUtils.getSessionType(activity)
                // A request event is sent before the system permission dialog appears.
                // handlePermissionResult later sends the matching agree or deny event.
                UBATrackerUtils.notificationPermissionRequest(sessionType)

                // On a grant, PushManager.registerId runs before the caller's callback, so
                // registration starts even if the callback throws.
                DRPushUtil.requestPushPermission(activity) { result ->
                    XHSLog.infoAppLog("DRPushUtil", "Notification permission granted: $result")
                    if (result) {
                        PushManager.registerId()
                    }
                    callback.invoke(result)
                }
            } else {
                // Used for all deep-research callers and for devices below Android 13. The result
                // is whatever the notification state is when the user comes back.
                XHSLog.infoAppLog("DRPushUtil", "Go to app notification settings page")
                // 使用原生 API 跳转到应用通知设置页面
                DRPushUtil.openAppNotificationSettings(activity) { result ->
                    XHSLog.infoAppLog("DRPushUtil", "app notification settings page callback: $result")
                    if (result) {
                        PushManager.registerId()
                    }
                    // Mirrors the runtime branch: register on a grant, then always hand the
                    // boolean to the caller.
                    callback.invoke(result)
                }
            }
        }, onCancelCallback = {
            // 点击拒绝回调
            callback.invoke(false)
            // 通知权限不允许 埋点上报
            val sessionType = UBATrackerUtils.getSessionType(activity)
            UBATrackerUtils.notificationPermissionDeny(sessionType)
        })
    }

    /**
     * 打开应用的通知设置页面
     */
    private fun openAppNotificationSettings(activity: FragmentActivity, callback: (granted: Boolean) -> Unit) {
        // register without a LifecycleOwner can be called at any time, not only before the
        // activity starts. That is why the launcher must be unregistered by hand in the observer
        // below.
        val launcher = activity.activityResultRegistry.register(
            "push_enable_request",
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The settings screen's result code is not used; handleSettingsResult re-queries the
            // real notification state instead.
            handleSettingsResult(activity, callback, it)
        }

        // Unregisters on ON_DESTROY and then detaches itself, so each call adds one observer that
        // lives at most until the activity is destroyed.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    launcher.unregister()
                    activity.lifecycle.removeObserver(this)
                }
            }
        })

        // On API 26 and later, the per-app notification settings screen is tried first. If no
        // activity resolves that intent, the app details page is used, which is also the only
        // choice below API 26.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 (API 26) 及以上版本
            Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.packageName)
                putExtra("app_package", activity.packageName)
                putExtra("app_uid", activity.applicationInfo.uid)
            }.let { intent ->
                // 检查是否有此 Activity 处理
                if (intent.resolveActivity(activity.packageManager) == null) {
                    // 如果没有，则使用应用详情页面
                    Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:${activity.packageName}")
                    )
                } else {
                    intent
                }
            }
        } else {
            // Android 7.1 (API 25) 及以下版本，跳转到应用详情页面
            Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${activity.packageName}")
            )
        }
        // The launch happens right after registration; the result callback fires when the user
        // returns from settings.
        launcher.launch(intent)
    }

    /**
     * The ActivityResult is ignored. The reported value is true only if app notifications are
     * enabled at the moment this runs.
     */
    fun handleSettingsResult(activity: FragmentActivity, function: (granted: Boolean) -> Unit, result: ActivityResult) {
        // 用户从设置页面返回，检查权限状态
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            // 请求成功
            function(true)
        } else {
            // 请求失败
            function(false)
        }
    }

    /**
     * Deep-research flag as stored in Settings; it is read on each call, not cached.
     */
    private fun isDrPushEnabled(): Boolean {
        return Settings.isDeepResearchPushEnabled()
    }

    /**
     * Task flag as stored in Settings; it is read on each call.
     */
    private fun isTaskPushEnabled(): Boolean {
        return Settings.isTaskPushEnabled()
    }

    /**
     * Same dialog shape as the deep-research one. Tracking here uses the passed sessionSource and
     * a fixed "task" scene instead of deriving the session type from the activity.
     */
    private fun showTaskPushDialog(
        activity: FragmentActivity,
        sessionSource: String,
        taskId: String,
        onSuccess: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Skipping here fires no callback and does not reset the cooldown.
        if (activity.isFinishing || activity.isDestroyed) {
            XHSLog.warnAppLog("DRPushUtil", "showTaskPushDialog: Activity is finishing or destroyed, skip showing dialog")
            return
        }

        val dialog = PermissionDialog(activity)
        dialog.title = activity.getString(R.string.task_push_dialog_title)
        dialog.message = activity.getString(R.string.task_push_dialog_desc)
        dialog.confirmCallback = {
            onSuccess.invoke()
            // 点击"确定"按钮 埋点上报
            UBATrackerUtils.drPushDialogClick(
                isAllow = true,
                sessionType = sessionSource,
                scene = "task",
                chatId = taskId
            )
        }
        dialog.cancelCallback = {
            onCancel.invoke()
            // 点击"取消"按钮 埋点上报
            UBATrackerUtils.drPushDialogClick(
                isAllow = false,
                sessionType = sessionSource,
                scene = "task",
                chatId = taskId
            )
        }
        try {
            dialog.show()
            // The cooldown is reset only after show() returns. A failed show takes the catch path,
            // leaves the cooldown untouched, and reports through onCancel.
            Settings.resetTaskPushCooldown()
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("DRPushUtil", "showTaskPushDialog: Failed to show dialog", e)
            onCancel.invoke()
            return
        }

        // 弹窗展示 埋点上报
        UBATrackerUtils.drPushDialogImpression(
            sessionType = sessionSource,
            scene = "task",
            chatId = taskId
        )
    }

    /**
     * 查询当前App是否开启了通知权限
     */
    fun isAppNotificationEnabled(context: Context): Boolean {
        // Reports the app-wide notification state, so it can be false even on older Android
        // versions where POST_NOTIFICATIONS does not exist.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * 申请系统通知权限
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestPushPermission(
        activity: ComponentActivity,
        callback: (granted: Boolean) -> Unit
    ) {
        // Like the settings launcher, it uses a fixed key and manual unregistration; the result
        // arrives as a plain granted boolean.
        val launcher = activity.activityResultRegistry.register(
            "push_permission_request",
            ActivityResultContracts.RequestPermission()
        ) {
            // The boolean goes through handlePermissionResult, which adds agree or deny tracking.
            handlePermissionResult(callback, activity, it)
        }

        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    launcher.unregister()
                    activity.lifecycle.removeObserver(this)
                }
            }
        })

        // Asks for POST_NOTIFICATIONS, which exists only from API 33, hence the RequiresApi
        // annotation on this method.
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * 处理系统通知权限申请结果
     */
    fun handlePermissionResult(
        callback: (granted: Boolean) -> Unit,
        activity: ComponentActivity,
        result: Boolean
    ) {
        // The callback runs before the agree or deny event, so any work the caller does, such as
        // PushManager.registerId, happens before tracking is sent.
        callback.invoke(result)
        if (result) {
            // 通知权限允许 埋点上报
            val sessionType = UBATrackerUtils.getSessionType(activity)
            UBATrackerUtils.notificationPermissionAgree(sessionType)
        } else {
            // 通知权限不允许 埋点上报
            val sessionType = UBATrackerUtils.getSessionType(activity)
            UBATrackerUtils.notificationPermissionDeny(sessionType)
        }
    }

}
