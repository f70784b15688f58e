/*
 * Note card answer with cover, title and a nullable author, plus selection, long-press and collect
 * flags.
 */
package com.qualenex.diandian.model

data class ChatAnswerNote(
    var msgId: String,
    var cover: String,
    var title: String,
    var author: Author?,
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true
) : ChatMultipleSelect {
}
