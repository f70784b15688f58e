/*
 * Groups string lists, two flags, a count and two JSONObjects into a data class. Every field
 * defaults to null, false or zero, and only expModify and configModify can be reassigned.
 */
package com.qualenex.safemode.request

import org.json.JSONObject

data class SafeModeBean(
    val config: ArrayList<String>? = null,
    val exp: ArrayList<String>? = null,
    val clearAll: Boolean = false,
    val whiteList: ArrayList<String>? = null,
    val blackList: ArrayList<String>? = null,
    val removeFile: ArrayList<String>? = null,
    val uploadFileCount: Int = 0,
    val uploadLog: Boolean = false,
    var expModify: JSONObject?=null,
    var configModify: JSONObject?=null,
)
