/*
 * Keeps the BOOT store's write status and version in a separate store and judges from them whether
 * the BOOT data can be used. markUpdating moves the status to UPDATING, and markComplete moves it
 * to COMPLETE with a version. isIntegrityValid only reads: any stored status other than INVALID or
 * COMPLETE fails, and COMPLETE passes only when the boot and production versions match. Clearing
 * is a separate call, clearBootData.
 */
package com.lorvodex.configcenter.boot

import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.common.Constants
import com.lorvodex.configcenter.util.Logger

/**
 * BOOT完整性检查器
 *
 * 职责：
 * - 检查BOOT状态是否正常（INVALID/UPDATING/COMPLETE）
 * - 检查BOOT版本与PRODUCTION版本是否匹配
 * - 管理BOOT状态转换
 */
class BootIntegrityChecker(
    private val bootKvStore: KVStore,
    private val fastVersionKvStore: KVStore
) {

    companion object {
        private const val KEY_BOOT_VERSION = "boot_version"
        private const val KEY_PRODUCTION_VERSION = "production_version"
        private const val KEY_BOOT_STATUS = "boot_status"
        private const val KEY_BOOT_LAST_UPDATE = "boot_last_update"
    }

    /**
     * 完整性检查（不做清空，只判断）
     *
     * 检查顺序：
     * 1. 未记录状态 → 放过
     * 2. 非COMPLETE → 返回false
     * 3. COMPLETE → 版本比对
     */
    fun isIntegrityValid(): Boolean {
        // A missing status defaults to INVALID, so a store that never recorded a status takes the
        // same path as an explicit INVALID and passes.
        val status = fastVersionKvStore.getString(KEY_BOOT_STATUS, Constants.BootStatus.INVALID.value)

        // 场景1：未记录过状态
        if (status == Constants.BootStatus.INVALID.value) {
            Logger.logWarnWithTag("BootIntegrityChecker", "BOOT 未记录状态，放过完整性检查")
            return true
        }

        // 场景2：记录了有效状态
        when (status) {
            Constants.BootStatus.COMPLETE.value -> {
                // 版本比对
                val prodV = fastVersionKvStore.getString(KEY_PRODUCTION_VERSION, "") ?: ""
                val bootV = fastVersionKvStore.getString(KEY_BOOT_VERSION, "") ?: ""
                if (bootV != prodV) {
                    Logger.logErrorWithTag("BootIntegrityChecker",
                        "版本不一致: PRODUCTION=$prodV, BOOT=$bootV，需要清空BOOT")
                    return false
                }
                Logger.logWarnWithTag("BootIntegrityChecker", "BOOT完整性检查通过: 版本=$bootV")
                return true
            }
            else -> {
                // This branch covers UPDATING and any unrecognised status string alike.
                Logger.logErrorWithTag("BootIntegrityChecker", "BOOT状态异常: $status，需要清空BOOT")
                return false
            }
        }
    }

    /**
     * 执行清空BOOT数据
     */
    fun clearBootData() {
        val bootCount = bootKvStore.getAll().size
        // boot_status is left in place; only the version and timestamp keys are removed along with
        // the BOOT entries.
        bootKvStore.edit().clear().commit()
        fastVersionKvStore.edit().apply {
            remove(KEY_BOOT_VERSION)
            remove(KEY_BOOT_LAST_UPDATE)
            commit()
        }
        Logger.logWarnWithTag("BootIntegrityChecker", "[clearBootData]BOOT数据已清空: 清理了${bootCount}个配置")
    }

    /**
     * 标记更新开始
     */
    fun markUpdating() {
        // Status and timestamp go in one edit; the version key keeps its previous value until
        // markComplete.
        fastVersionKvStore.edit()
            .putString(KEY_BOOT_STATUS, Constants.BootStatus.UPDATING.value)
            .putString(KEY_BOOT_LAST_UPDATE, System.currentTimeMillis().toString())
            .commit()
        Logger.logWarnWithTag("BootIntegrityChecker", "标记BOOT状态为UPDATING")
    }

    /**
     * 标记更新完成
     */
    fun markComplete(version: String) {
        // The version is written in the same edit as COMPLETE, and isIntegrityValid later compares
        // it with production_version.
        fastVersionKvStore.edit()
            .putString(KEY_BOOT_VERSION, version)
            .putString(KEY_BOOT_STATUS, Constants.BootStatus.COMPLETE.value)
            .commit()
        Logger.logWarnWithTag("BootIntegrityChecker", "标记BOOT状态为COMPLETE，版本=$version")
    }
}
