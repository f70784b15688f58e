/*
 * Wraps runtime permission requests so that each success or denial callback first publishes
 * permission names onto a shared BehaviorSubject. execWithPermission drops READ_PHONE_STATE and
 * narrows the rest to ungranted permissions through preCheckHasPermission, which resolves the
 * caller to a Context with changeContext. It then passes that list to PermissionUtils along with
 * callbacks built by handlePermissionInfoAfterAction. A separate key-value store holds the last
 * time the contacts prompt was shown, and that time is checked against a 48-hour window.
 */
package com.qualenex.common.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.qualenex.common.R
import com.lorvodex.utils.rxpermission.Permission
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.xhs.xhsstorage.XhsKV
import io.reactivex.subjects.BehaviorSubject

object PermissionPreMapUtil {
    /**
     * A BehaviorSubject replays the latest name to each new subscriber, and the callbacks emit
     * every filtered name even when fewer were actually requested.
     */
    val permissionSubject: BehaviorSubject<String> = BehaviorSubject.create<String>()

    data class PermissionWrapper(
        val permission: List<String>,
        val title: String = "",
        val msg: String = ""
    )

    private val permissionReadContactsKVLazy by lazy {
        XhsKV.getKV("permission_read_contacts")
    }

    private val permissionReadContactsKV: XhsKV
        get() = permissionReadContactsKVLazy

    /**
     * An androidx Fragment gives its context, which can be null when the fragment is detached, and
     * a platform Fragment gives its activity. Any other non-Context value gives null, which makes
     * preCheckHasPermission request everything.
     */
    private fun changeContext(asContext: Any): Context? {
        return when (val context = asContext) {
            is Fragment -> {
                context.context
            }

            is android.app.Fragment -> {
                context.activity
            }

            is Activity -> {
                context
            }

            is Context -> {
                context
            }

            else -> null
        }
    }

    /**
     * 申请权限，READ_PHONE_STATE 会被忽略
     *
     * @param asContext Activity、Context 或者 Fragment
     * @param permission 请求权限
     * @param action 请求权限成功回调
     * @param denyCallBack 请求权限失败回调
     * @param titleRes 对话框标题(当前未使用)
     * @param msgRes 对话框提示信息(当前未使用)
     * @param confirmRes 确定按键文字(当前未使用)
     * @param cancelRes 取消按键文字(当前未使用)
     */
    fun execWithPermission(
        asContext: Any,
        permission: Array<String>,
        action: () -> Unit,
        denyCallBack: (() -> Unit)? = null,
        @StringRes titleRes: Int = 0,
        @StringRes msgRes: Int = 0,
        @StringRes confirmRes: Int = R.string.xy_utils__dialog_confirm,//确定
        @StringRes cancelRes: Int = R.string.xy_utils__dialog_cancel//取消
    ) {
        // For example, [CAMERA, READ_PHONE_STATE] becomes [CAMERA], while [READ_PHONE_STATE] alone
        // becomes empty, and in that case neither action nor denyCallBack runs.
        val permissionList = permission.filter { it != Manifest.permission.READ_PHONE_STATE }
            .toTypedArray()
        if (permissionList.isEmpty()) {
            return
        }
        // The request may contain fewer permissions than permissionList, but both callbacks still
        // report all of permissionList.
        val permissionInfo = preCheckHasPermission(asContext, *permissionList)
        // 请求权限
        PermissionUtils.requestPermissionsWithAction(
            asContext,
            permissionInfo.permission.toTypedArray(),
            handlePermissionInfoAfterAction(action, *permissionList),
            handlePermissionInfoAfterAction(denyCallBack, *permissionList),
            permissionInfo.title,
            permissionInfo.msg
        )
    }

    /**
     * 包装回调：先将权限名发送到 permissionSubject，再执行 action
     *
     * @param action 请求权限成功回调
     */
    private fun handlePermissionInfoAfterAction(action: (Permission?) -> Unit): (Permission?) -> Unit {
        return object : (Permission?) -> Unit {

            /**
             * @params permission 具体权限
             */
            override fun invoke(permission: Permission?) {
                if (permission != null) {
                    permissionSubject.onNext(
                        permission.name
                    )
                }
                action(permission)
            }
        }
    }

    /**
     * 预判是否已有权限，返回尚未授予的权限；若全部已授予则返回全部权限
     *
     */
    private fun preCheckHasPermission(
        asContext: Any,
        vararg permission: String
    ): PermissionWrapper {
        val context = changeContext(asContext)
        val permissionList = arrayListOf<String>()
        // Without a Context, grant state cannot be checked, so every permission is kept.
        if (context != null) {
            permission.toList().forEach {
                if (!PermissionUtils.isPermissionGranted(
                        context,
                        it
                    )
                ) {
                    permissionList.add(it)
                }
            }
        } else {
            permissionList.addAll(permission.toList())
        }
        // If everything is already granted, the full list is still requested, so PermissionUtils
        // still runs a callback; for example, granted [CAMERA, RECORD_AUDIO] yields both. title
        // and msg are always empty here.
        return if (permissionList.isEmpty()) {
            PermissionWrapper(permission.toList(), "", "")
        } else {
            PermissionWrapper(permissionList, "", "")
        }
    }

    /**
     * 包装回调：先将所有权限名发送到 permissionSubject，再执行 action
     *
     * @param action 请求权限回调
     */
    private fun handlePermissionInfoAfterAction(
        action: (() -> Unit)? = null,
        vararg permission: String
    ): () -> Unit {
        return object : () -> Unit {
            override fun invoke() {
                // Emits one onNext per permission, in order, before action runs, and it emits them
                // even when action is null.
                permission.forEach {
                    permissionSubject.onNext(it)
                }
                action?.invoke()
            }
        }
    }

    /**
     * 获取是否需要提示 "访问通讯录" 权限确认对话框
     *
     * @return true 距上次显示已超过 48 小时
     */
    fun isPermissionReadContactsNeedShow(): Boolean {
        // 172800000 毫秒 = 48 小时
        return System.currentTimeMillis() - permissionReadContactsKV.getLong(
            "show_time",
            0L
        ) > 172800000L
    }

    /**
     * 最近一次显示"访问通讯录"时间
     *
     * @param lastTime 最近一次显示"访问通讯录"时间
     */
    fun setPermissionReadContactsShowTime(lastTime: Long) {
        // The value should come from System.currentTimeMillis so that the 48-hour check compares
        // like with like.
        permissionReadContactsKV.putLong(
            "show_time",
            lastTime
        )
    }


}
