/*
 * Declares an empty singleton object; it carries no state or behavior.
 */
package com.qualenex.diandian.upgrade

object GrayUpgradeNoDialogReason
