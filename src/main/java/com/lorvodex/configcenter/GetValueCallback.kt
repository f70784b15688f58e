/*
 * Reports one read value with its key and type name, all strings.
 */
package com.lorvodex.configcenter

interface GetValueCallback {
    fun onValue(key: String, valueType: String, value: String)

}
