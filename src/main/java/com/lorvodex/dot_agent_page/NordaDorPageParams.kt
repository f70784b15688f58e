package com.lorvodex.dot_agent_page

import com.lorvodex.dots.entry.DotsEntranceParams

/**
 * Copies the fields one to one, with openSource becoming source. A field added to both types must
 * also be added here, or it is not carried over.
 */
fun NordaDorPageParams.toEntranceParams(): DotsEntranceParams {
    return DotsEntranceParams(
        source = this.openSource,
        attachContent = this.attachContent,
        isFloating = this.isFloating,
        sourceInfo = sourceInfo,
        anchorId = anchorId,
        anchorType = anchorType,
        anchorExtra = anchorExtra,
        preloadId = preloadId,
        msgId = msgId,
        sessionId = sessionId,
        conversationBiz = conversationBiz,
        isNewConversationFlag = isNewConversationFlag,
        startCreateAt = startCreateAt,
        historyAnchorCursor = historyAnchorCursor,
        intentId = intentId,
        lastReplyTo = lastReplyTo
    )
}
