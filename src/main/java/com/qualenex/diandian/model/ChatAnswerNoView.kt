/*
 * Data holder pairing a message id with an integer status.
 */
package com.qualenex.diandian.model

data class ChatAnswerNoView(
    val msgId:String,
    val status:Int,
)
