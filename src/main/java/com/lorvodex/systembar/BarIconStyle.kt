/*
 * Lists three icon styles a system bar can take: automatic, light or dark.
 */
package com.lorvodex.systembar

enum class BarIconStyle {
    AUTO,
    LIGHT,
    DARK
}
