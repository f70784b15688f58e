/*
 * Holds a package-wide mutable timestamp that starts at zero.
 */
package com.lorvodex.xhsreactnative.ui

internal var timestamp: Long = 0L
