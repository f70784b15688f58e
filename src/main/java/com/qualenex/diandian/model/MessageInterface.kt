/*
 * Declares the mutable message ID and optional sequence number implementers must expose.
 */
package com.qualenex.diandian.model

/**
 * 消息接口
 */
interface MessageInterface {
    /**
     * 消息ID
     */
    var msgId: String
    var seqId: Int?
}
