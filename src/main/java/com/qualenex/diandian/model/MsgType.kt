/*
 * Message type codes: 1 for Normal and 2 for Operation.
 */
package com.qualenex.diandian.model

sealed class MsgType(val value: Int) {
    object Normal : MsgType(1)
    object Operation : MsgType(2)
}
