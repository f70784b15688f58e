/*
 * Answer item that carries only a message id; equality compares that id.
 */
package com.qualenex.diandian.model

data class ItemAvatar(
    override var messageId: String
) : ChatAnswerItem
