/*
 * Labels a message as class name, messageType in parentheses, then id; a class Foo with type T and
 * id 7 gives "Foo(T):7".
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.message.DotsMessage

object SharePanelMessageLabel : (DotsMessage) -> CharSequence {
    override fun invoke(message: DotsMessage): CharSequence {
        return "${message::class.simpleName}(${message.messageType}):${message.id}"
    }
}
