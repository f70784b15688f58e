/*
 * Names payment lifecycle stages, each carrying a lowercase string in event.
 */
package com.lorvodex.xhs.pay.lib.entities

enum class PayEvent(val event: String) {
    PaySuccess("success"),
    PayStart("start"),
    PayCancel("cancel"),
    PayFail("fail")
}
