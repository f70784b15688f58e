/*
 * Single-method callback that reports a boolean result.
 */
package com.lorvodex.rn.common.entities

interface LoginCallback {
    fun result(result: Boolean)
}
