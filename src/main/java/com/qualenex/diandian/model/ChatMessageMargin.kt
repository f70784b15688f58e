/*
 * Contract for chat items whose top margin can be read and reassigned.
 */
package com.qualenex.diandian.model

interface ChatMessageMargin {
    var marginTop: Int
}
