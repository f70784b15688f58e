/*
 * Immutable font asset record; state defaults to "unstart" when omitted.
 */
package com.lorvodex.xhsreactnative.entities

data class FontAssets(val url: String?, val name: String?, val type: String?, val state:String = "unstart")
