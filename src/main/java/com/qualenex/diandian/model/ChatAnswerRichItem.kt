/*
 * Adds mutable collect-support and source-support flags to ChatAnswer.
 */
package com.qualenex.diandian.model

interface ChatAnswerRichItem: ChatAnswer {
    var isSupportCollect: Boolean
    var isSupportSource: Boolean
}
