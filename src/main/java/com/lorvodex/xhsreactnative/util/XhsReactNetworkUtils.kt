/*
 * An empty singleton object with no members and no behavior.
 */
package com.lorvodex.xhsreactnative.util

object XhsReactNetworkUtils {
}
