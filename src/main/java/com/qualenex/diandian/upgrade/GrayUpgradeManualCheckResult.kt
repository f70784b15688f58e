/*
 * Outcomes a manual upgrade check can report: already latest, or failed.
 */
package com.qualenex.diandian.upgrade

enum class GrayUpgradeManualCheckResult {
    LATEST,
    FAILED
}
