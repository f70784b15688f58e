/*
 * Checks case-sensitively whether an operate key contains "Store"; null gives false.
 */
package com.lorvodex.entities.share

fun String?.isStoreOperate(): Boolean {
    return this?.contains("Store") ?: false
}
