/*
 * A second set of long-link identifiers under another service name; the hosts match LongLinkApp's,
 * and only prod has a port.
 */
package com.qualenex.common

/**
 * LongLink 全局常量
 */
object LongLinkConstants {
    const val SERVICE_ID = "rebeka"
    const val CMD = "rebeka"
    const val REBEKA_TOPIC = "rebeka_chat"
    const val PROD_HOST = "apppush-rts.app.example"
    const val BETA_HOST = "apppush-rts.beta.app.example"
    const val SIT_HOST = "apppush-rts.sit.app.example"
    const val PROD_PORT = 5333
}
