/*
 * Sealed base for SDK events; each carries toast text, empty by default.
 */
package com.lorvodex.xhs.pay.lib

sealed class PaySdkEvent(open val toast: String = "") {
}
