package com.lorvodex.xhsreactnative.util

/**
 * An empty holder object that declares no members.
 */
object ActivityUtils
