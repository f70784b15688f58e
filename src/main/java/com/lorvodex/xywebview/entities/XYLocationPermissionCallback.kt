/*
 * As a fun interface, it can be written as a lambda taking origin, allow and retain flags.
 */
package com.lorvodex.xywebview.entities

fun interface XYLocationPermissionCallback {
    operator fun invoke(origin: String, allow: Boolean, retain: Boolean)
}
