/*
 * Answer item; as a plain class, its instances compare equal only by identity.
 */
package com.qualenex.diandian.model

class ItemFinish(
    override var messageId: String = ""
) : ChatAnswerItem
