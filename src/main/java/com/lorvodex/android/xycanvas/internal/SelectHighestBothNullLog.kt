/*
 * Supplies a fixed log line for highest-version selection when both candidates are null.
 */
package com.lorvodex.android.xycanvas.internal

internal object SelectHighestBothNullLog : () -> String {
    override fun invoke(): String = "selectTemplate: HIGHEST_VERSION both null"
}
