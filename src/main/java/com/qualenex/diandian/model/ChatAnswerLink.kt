/*
 * Mutable link answer with optional icon, content, title and subtitle, plus the selection,
 * long-press and collect flags it overrides.
 */
package com.qualenex.diandian.model

data class ChatAnswerLink(
    var msgId: String,
    var link: String,
    var iconUrl: String?,
    var content: String?,
    var title:String?,
    var subTitle:String?,
    var msgTime: String,
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true
) : ChatMultipleSelect {
}
