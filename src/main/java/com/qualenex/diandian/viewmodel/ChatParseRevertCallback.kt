package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.RevertMessage

/**
 * Hands parsed revert messages to revertMessage unchanged, empty lists included.
 */
fun ChatViewModel.chatParseRevertCallback(revertMessages: List<RevertMessage>) {
    revertMessage(revertMessages)
}
