package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.RevertMessage

/**
 * Hands parsed revert messages to revertMessages unchanged, empty lists included.
 */
fun ChatViewModel.chatParseRevertCallback(revertMessages: List<RevertMessage>) {
    this.revertMessages(revertMessages)
}
