/*
 * Request body carrying the jump link of a clicked push.
 */
package com.lorvodex.push

data class PushClickRequest(
    val jumpLink: String
)
