/*
 * Kept from shrinking, it bundles rnVersion, pageStatus and hammerVersion into one immutable
 * value.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
data class ErrorExtraInfo(val rnVersion: String, val pageStatus: Int, val hammerVersion: String)
