/*
 * Pairs each build kind with the lowercase text name held in type.
 */
package com.lorvodex.rn.common.provider

enum class BuildType(val type: String) {
    RELEASE("release"),
    DEBUG("debug")
}
