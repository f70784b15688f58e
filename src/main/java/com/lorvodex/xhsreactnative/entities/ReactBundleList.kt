/*
 * Wraps a read-only ReactBundle list, empty by default when omitted.
 */
package com.lorvodex.xhsreactnative.entities

class ReactBundleList(val bundleList: List<ReactBundle> = ArrayList())
