/*
 * Single-method callback that receives a key, its value type and its value, all as strings.
 */
package com.lorvodex.abtest

fun interface GetValueCallback {
    fun onGetValue(key: String, valueType: String, value: String)
}
