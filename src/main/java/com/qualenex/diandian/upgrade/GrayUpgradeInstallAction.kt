package com.qualenex.diandian.upgrade

import android.content.Intent

/**
 * What installing the downloaded package needs next: open the system installer, first ask for the
 * permission to install unknown apps, or nothing can be done.
 */
sealed class GrayUpgradeInstallAction {

    /** The installer intent is ready to launch. */
    data class LaunchInstaller(val intent: Intent) : GrayUpgradeInstallAction()

    /**
     * The app may not install packages yet: open the per-app permission page, or the general
     * security settings when that page is missing.
     */
    data class RequestUnknownSourcePermission(
        val primaryIntent: Intent,
        val fallbackIntent: Intent?
    ) : GrayUpgradeInstallAction()

    data class Failed(val reason: String) : GrayUpgradeInstallAction()

    /** Returned from the permission page with no install waiting. */
    object NoPendingRequest : GrayUpgradeInstallAction()

    /** Returned from the permission page without the permission. */
    object PermissionDenied : GrayUpgradeInstallAction()
}
