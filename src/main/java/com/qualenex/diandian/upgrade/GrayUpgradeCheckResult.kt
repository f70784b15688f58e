/*
 * Four constants naming the outcomes of a gray upgrade check.
 */
package com.qualenex.diandian.upgrade

/**
 * 灰度升级检查结果。
 */
enum class GrayUpgradeCheckResult {
    HIT,
    LATEST,
    FAILED,
    SKIPPED
}
