/*
 * Holds the mutable text content of one chat divider item.
 */
package com.qualenex.diandian.model

data class ChatDivider(
    var content: String,
)
