package com.lorvodex.rn.common.permission

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.lorvodex.rn.common.R
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.utils.core.StringUtils
import com.lorvodex.utils.rxpermission.Permission
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.xhs.xhsstorage.XhsKV
import io.reactivex.subjects.BehaviorSubject

object PermissionPreMapUtil {
    /**
     * A BehaviorSubject replays the last emitted permission to each new subscriber, so a late
     * subscriber still sees the most recent grant.
     */
    val permissionSubject: BehaviorSubject<String> = BehaviorSubject.create()

    fun requestWithDialog(
        any: Any,
        permissions: Array<String>,
        function: () -> Unit,
        function1: (() -> Unit)? = null,
        @StringRes titleRes: Int = 0,
        @StringRes messageRes: Int = 0,
        @StringRes confirmRes: Int = R.string.react_common_xy_utils__dialog_confirm,
        @StringRes cancelRes: Int = R.string.react_common_xy_utils__dialog_cancel,
    ) {
        val permissionWrapper = buildPermissionWrapper(any, *permissions)
        PermissionUtils.requestPermissionsWithAction(
            any,
            permissionWrapper.permission.toTypedArray(),
            wrapGrantAction(function, *permissions),
            wrapGrantAction(function1, *permissions),
            permissionWrapper.title,
            permissionWrapper.msg,
        )
    }

    fun requestWithCallback(any: Any, permissions: Array<String>, function: Function1<Permission?, Unit>) {
        val permissionWrapper = buildPermissionWrapper(any, *permissions)
        PermissionUtils.requestPermissionsWithCallback(
            any,
            permissionWrapper.permission.toTypedArray(),
            wrapGrantCallback(function),
            permissionWrapper.title,
            permissionWrapper.msg,
        )
    }

    fun requestWithDialogText(
        any: Any,
        permissions: Array<String>,
        function: () -> Unit,
        function1: (() -> Unit)?,
        titleStr: String,
        msgStr: String,
    ) {
        val permissionWrapper = buildPermissionWrapper(any, *permissions)
        PermissionUtils.requestPermissionsWithAction(
            any,
            permissionWrapper.permission.toTypedArray(),
            wrapGrantAction(function, *permissions),
            wrapGrantAction(function1, *permissions),
            when {
                // The fallback title can itself be empty when every permission is already granted.
                titleStr.isEmpty() -> permissionWrapper.title
                else -> titleStr
            },
            when {
                msgStr.isEmpty() -> permissionWrapper.msg
                else -> msgStr
            },
        )
    }

    fun requestWithCallbackFallback(any: Any, permissions: Array<String>, function: Function1<Permission?, Unit>) {
        val permissionWrapper = buildPermissionWrapper(any, *permissions)
        PermissionUtils.requestPermissionsWithCallbackFallback(
            any,
            permissionWrapper.permission.toTypedArray(),
            wrapGrantCallback(function),
            permissionWrapper.title,
            permissionWrapper.msg,
        )
    }

    /**
     * The storage is opened on first access, not when this object is loaded.
     */
    val permissionReadContactsKv: Lazy<XhsKV> = lazy {
        XhsKV.getKV("permission_read_contacts")
    }

    /**
     * Builds a [PermissionWrapper] by filtering out permissions that have already been granted,
     * then generating a user-facing message describing the required permission features.
     *
     * @param fragmentOrActivityOrContext  The host Fragment, Activity or Context used for permission
     *                 checks. If no Context can be resolved from it, all permissions are treated as
     *                 un-granted.
     * @param permissionsStr  Permission strings to evaluate.
     * @return         A [PermissionWrapper] containing the un-granted permissions, a permission title
     *                 and a message; if everything is granted, all permissions with an empty title
     *                 and message.
     */
    fun buildPermissionWrapper(
        fragmentOrActivityOrContext: Any,
        vararg permissionsStr: String,
    ): PermissionWrapper {
        // A framework Fragment resolves through its activity, which is null when detached; any
        // unrecognised host also gives null.
        val context: Context? = when (fragmentOrActivityOrContext) {
            is Fragment -> fragmentOrActivityOrContext.context
            is android.app.Fragment -> fragmentOrActivityOrContext.activity
            is Activity -> fragmentOrActivityOrContext
            is Context -> fragmentOrActivityOrContext
            else -> null
        }
        val arrayList = ArrayList<String>()
        if (context != null) {
            // toSet() removes duplicates while keeping their first-seen order, so each permission
            // is checked only once.
            for (e in permissionsStr.toSet()) {
                if (!PermissionUtils.isPermissionGranted(context, e)) {
                    arrayList.add(e)
                }
            }
        } else {
            // Without a context nothing can be checked, so every distinct permission is treated as
            // not granted.
            arrayList.addAll(permissionsStr.toSet())
        }
        return if (arrayList.isEmpty()) {
            // When every permission is already granted, the original list is passed on unfiltered,
            // duplicates included, with an empty title and message, so the request is still made
            // but with no explanatory text.
            PermissionWrapper(permissionsStr.toList(), "", "")
        } else {
            PermissionWrapper(
                arrayList,
                StringUtils.getString(R.string.react_common_ru_permission_title_tip),
                buildPermissionMessage(*arrayList.toTypedArray()),
            )
        }
    }

    /**
     * Builds the user-facing permission request message from a set of permissions.
     *
     * Each permission string is mapped via the app info provider to a string resource ID;
     * the IDs are de-duplicated and their strings are appended between the "start" and "end"
     * permission-list strings.
     *
     * @param permissions One or more permission strings to include in the message.
     * @return The message; only the start and end strings if no permissions are recognised.
     */
    fun buildPermissionMessage(vararg permissions: String): String {
        // Permissions that map to the same string ID produce that text only once; HashSet
        // iteration does not follow the order of the permissions.
        val featureIds = HashSet<Int>()
        for (perm in permissions) {
            // A missing provider, missing map or unmapped permission adds nothing, leaving just
            // the start and end text.
            val id = AppProviderManager.getInstance().appInfoProvider?.getFeatureVersions()?.get(perm)
            if (id != null) featureIds.add(id)
        }
        val sb = StringBuilder()
        val messageStart = StringUtils.getString(R.string.react_common_ru_permission_start)
        val messageEnd = StringUtils.getString(R.string.react_common_ru_permissions_end)
        sb.append(messageStart)
        featureIds.forEach { id -> sb.append(StringUtils.getString(id).format()) }
        sb.append(messageEnd)
        return sb.toString()
    }

    /**
     * Wraps the permission-grant action callback: emits each permission string to
     * [permissionSubject] then invokes the original callback.
     */
    fun wrapGrantAction(
        clickAction: (() -> Unit)?,
        vararg permissions: String,
    ): () -> Unit {
        return {
            // Permissions are emitted before the wrapped action runs, and are emitted even when
            // there is no action.
            permissions.forEach { permission ->
                permissionSubject.onNext(permission)
            }
            clickAction?.invoke()
            Unit
        }
    }

    /**
     * Wraps the permission result callback: emits the permission's name to
     * [permissionSubject] then invokes the original callback.
     */
    fun wrapGrantCallback(callback: (Permission?) -> Unit): (Permission?) -> Unit {
        return { permission ->
            permission?.let {
                // A null result emits nothing, but the callback still receives the null.
                permissionSubject.onNext(it.name)
            }
            callback(permission)
            Unit
        }
    }

    data class PermissionWrapper(val permission: List<String>, val title: String, val msg: String)
}
