/*
 * Lists background modes for a system bar: opaque, transparent or scrim.
 */
package com.lorvodex.systembar

enum class SystemBarBackgroundMode {
    OPAQUE,
    TRANSPARENT,
    SCRIM
}
