/*
 * Holds a single message string; it has no default, so every instance must supply one.
 */
package com.qualenex.diandian.model

data class ChatCenterHint(
    val message: String
)
