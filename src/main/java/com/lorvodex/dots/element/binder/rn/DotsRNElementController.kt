package com.lorvodex.dots.element.binder.rn

import com.lorvodex.dots.element.output.rn.DotsRNElement

fun DotsRNElement.adaptiveThinkingMsgId(): String? {
    if (moduleName != "diandian/thinking-bubble") return null
    // Null unless the module is the thinking bubble and the id is non-blank.
    return (params["thinking_msg_id"] as String?)?.takeIf { it.isNotBlank() }
}
