package com.lorvodex.utils.rxpermission

/**
 * The answer to one runtime permission: whether it was granted and whether the system would show
 * its rationale (false after "don't ask again").
 */
data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean
) {
    fun isGranted(): Boolean = granted
}
