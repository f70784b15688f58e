/*
 * Keys of the per-view impression map: SHOW for PV binds, HIDE for PE binds.
 */
package com.lorvodex.smarttracking.autotrack.core

enum class ImpressionType {
    SHOW,
    HIDE,
}
