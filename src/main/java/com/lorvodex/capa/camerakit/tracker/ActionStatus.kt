/*
 * Lists the three stages of a tracked action, each with its string code.
 */
package com.lorvodex.capa.camerakit.tracker

enum class ActionStatus(val status: String) {
    START("start"),
    SUCCESS("success"),
    FAIL("fail")
}
