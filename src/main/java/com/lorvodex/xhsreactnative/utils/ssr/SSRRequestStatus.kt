/*
 * Carries one request outcome and whether it came from a preload.
 */
package com.lorvodex.xhsreactnative.utils.ssr

data class SSRRequestStatus(var success: Boolean, var isPreload: Boolean)
