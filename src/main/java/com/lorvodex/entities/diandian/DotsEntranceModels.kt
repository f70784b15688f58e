/*
 * Returns the first extension message whose type matches exactly, or null if none does.
 */
package com.lorvodex.entities.diandian

fun List<DotsExtMessage>.findExt(type: String): DotsExtMessage? {
    return firstOrNull { it.type == type }
}
