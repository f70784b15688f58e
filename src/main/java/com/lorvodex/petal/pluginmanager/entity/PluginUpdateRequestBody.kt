/*
 * Single-field data holder whose grayTaskId defaults to 0 when omitted.
 */
package com.lorvodex.petal.pluginmanager.entity

data class PluginUpdateRequestBody(
    var grayTaskId: Long = 0
)
