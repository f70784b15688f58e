/*
 * Carries only a mutable messageId string as its event payload.
 */
package com.qualenex.diandian.model

data class ClearSelectWordEvent(
    var messageId: String
)
