/*
 * Declares GrayUpgradeFailureReason, an internal object with no members.
 */
package com.qualenex.diandian.upgrade

internal object GrayUpgradeFailureReason
