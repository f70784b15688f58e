/*
 * Seven constants naming the modes a gray upgrade dialog can show.
 */
package com.qualenex.diandian.upgrade

/**
 * 灰度升级弹窗模式。
 */
enum class GrayUpgradeDialogMode {
    SUGGEST,
    FORCE,
    MOBILE_CONFIRM,
    DOWNLOADING,
    READY_INSTALL,
    FAILED,
    DISMISS
}
