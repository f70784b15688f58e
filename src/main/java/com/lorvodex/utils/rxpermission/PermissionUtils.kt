package com.lorvodex.utils.rxpermission

import android.app.Dialog
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permission requests. The host (an activity or a fragment of one) asks through its
 * activity's result registry; when the request holds a permission given to [preRequestPermissions]
 * and has a text, the dialog from [setShowDialogCallback] explains it while the system asks.
 */
object PermissionUtils {

    /** (context, confirm, cancel, title, message, confirm text, cancel text) */
    private var showDialogCallback: ((Context, () -> Unit, () -> Unit, String, String, String, String) -> Unit)? = null
    private var preRequestPermissions: Set<String> = emptySet()
    private var permissionDialog: Dialog? = null
    private val requestCount = AtomicInteger()

    @JvmStatic
    fun setShowDialogCallback(callback: (Context, () -> Unit, () -> Unit, String, String, String, String) -> Unit) {
        showDialogCallback = callback
    }

    @JvmStatic
    fun preRequestPermissions(permissions: Set<String>) {
        preRequestPermissions = permissions
    }

    /** Shows the explaining dialog until the request is answered. */
    @JvmStatic
    fun setPermissionDialog(dialog: Dialog?) {
        permissionDialog?.dismiss()
        permissionDialog = dialog
        dialog?.show()
    }

    @JvmStatic
    fun hasPermission(asContext: Any, permission: String): Boolean =
        com.qualenex.common.utils.PermissionUtils.hasPermission(asContext, permission)

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean = hasPermission(context, permission)

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean = hasPermission(context, permission)

    /** Runs [action] when every permission is granted, else [denyAction]. */
    @JvmStatic
    fun requestPermissionsWithAction(
        asContext: Any, permissions: Array<String>, action: () -> Unit, denyAction: (() -> Unit)?,
        title: String, msg: String
    ) {
        request(asContext, permissions, title, msg, true) { results ->
            if (results.isNotEmpty() && results.all { it.granted }) action() else denyAction?.invoke()
        }
    }

    /** Calls [callback] once for each permission, or with null when the host can't ask. */
    @JvmStatic
    fun requestPermissionsWithCallback(
        asContext: Any, permissions: Array<String>, callback: (Permission?) -> Unit, title: String, msg: String
    ) {
        request(asContext, permissions, title, msg, true) { results ->
            if (results.isEmpty()) callback(null) else results.forEach(callback)
        }
    }

    /** As [requestPermissionsWithCallback], straight to the system prompt without the explaining dialog. */
    @JvmStatic
    fun requestPermissionsWithCallbackFallback(
        asContext: Any, permissions: Array<String>, callback: (Permission?) -> Unit, title: String, msg: String
    ) {
        request(asContext, permissions, title, msg, false) { results ->
            if (results.isEmpty()) callback(null) else results.forEach(callback)
        }
    }

    private fun request(
        asContext: Any, permissions: Array<String>, title: String, msg: String, withDialog: Boolean,
        onResult: (List<Permission>) -> Unit
    ) {
        val activity = when (asContext) {
            is Fragment -> asContext.activity
            is android.app.Fragment -> asContext.activity
            else -> asContext
        } as? ComponentActivity
        if (activity == null || activity.isFinishing || permissions.isEmpty()) {
            onResult(emptyList())
            return
        }
        val ask = {
            var launcher: ActivityResultLauncher<Array<String>>? = null
            launcher = activity.activityResultRegistry.register(
                "rxpermission#" + requestCount.incrementAndGet(),
                ActivityResultContracts.RequestMultiplePermissions()
            ) { granted ->
                launcher?.unregister()
                setPermissionDialog(null)
                onResult(permissions.map {
                    Permission(it, granted[it] == true, ActivityCompat.shouldShowRequestPermissionRationale(activity, it))
                })
            }
            launcher.launch(permissions)
        }
        val showDialog = showDialogCallback
        if (withDialog && showDialog != null && (title.isNotEmpty() || msg.isNotEmpty()) &&
            permissions.any { it in preRequestPermissions }
        ) {
            showDialog(activity, ask, { onResult(permissions.map { Permission(it, false, true) }) }, title, msg, "", "")
        } else {
            ask()
        }
    }
}
