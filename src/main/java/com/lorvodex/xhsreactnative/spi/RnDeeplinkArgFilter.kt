/*
 * Defines one step of deeplink rewriting: it takes a link and returns the rewritten link.
 */
package com.lorvodex.xhsreactnative.spi

interface RnDeeplinkArgFilter {

    fun filterLink(link: String) : String
}
