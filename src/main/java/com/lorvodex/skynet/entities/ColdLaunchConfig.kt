/*
 * Holds one mutable Boolean setting that defaults to false.
 */
package com.lorvodex.skynet.entities

data class ColdLaunchConfig(
        var callerGsonAdapterLabEnable: Boolean = false
)
