package com.lorvodex.fortuna.engine.auth.permission

import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.engine.auth.consent.IConsentInteraction
import com.lorvodex.fortuna.log.FortunaLogger
import kotlin.collections.joinToString

/**
 * IConsentInteraction 的具体实现：SystemPermission（Android 系统权限）。
 *
 * 处理流程：
 * 1. 将 key 映射到 Android 权限声明（如 "location" -> ACCESS_FINE_LOCATION）
 * 2. 如果系统已授予 -> 直接返回 true
 * 3. 通过动态 Fragment 发起系统权限请求
 * 4. 返回用户授权结果
 */
class SystemPermissionConsentInteraction : IConsentInteraction {

    companion object {
        private const val TAG = "SystemPermConsent"
    }

    override suspend fun handle(key: String, detail: String): Boolean {
        // 1. 映射 Fortuna key 到 Android 权限
        val ss = FortunaPermissionRequester.getAndroidPermissions(key)

        // Keys with no mapping need no system permission, so they are granted without any prompt.
        if (ss == null) {
            FortunaLogger.debug(TAG, "Permission key '$key' has no Android permission mapping, granting (no system permission needed)")
            return true
        }

        // 2. 检查系统权限是否已授予
        if (FortunaPermissionRequester.hasAllPermissions(FortunaAgentic.appContext, ss)) {
            FortunaLogger.debug(TAG, "Permission '$key' already granted by system")
            return true
        }

        // 3. 动态 Fragment 请求系统权限
        FortunaLogger.debug(TAG, "Requesting Android permissions for '$key': ${ss.joinToString()}")
        // False here also covers a missing, non-Fragment or finishing Activity, not only a user
        // denial.
        val granted = FortunaPermissionRequester.requestPermissions(ss)
        FortunaLogger.info(TAG, "Permission '$key' result: granted=$granted")

        return granted
    }

}
