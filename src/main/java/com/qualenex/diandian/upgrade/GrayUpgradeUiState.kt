/*
 * Immutable snapshot of the gray-upgrade dialog; unset strings default to empty, progress to zero
 * and every flag to false.
 */
package com.qualenex.diandian.upgrade

import com.qualenex.diandian.bean.GrayUpgradeInfoResponse

data class GrayUpgradeUiState(
    val mode: GrayUpgradeDialogMode,
    val info: GrayUpgradeInfoResponse,
    val apkPath: String = "",
    val packageSource: String = "",
    val progress: Int = 0,
    val failureReason: String = "",
    val silent: Boolean = false,
    val manualCheck: Boolean = false,
    val shouldInstallDirectly: Boolean = false
) {
    /**
     * Recomputed from info on each read.
     */
    val isForceUpgrade: Boolean
        get() = info.isForceUpgrade()
}
