/*
 * Forwards one chat answer item unchanged to the view model's message buffer handling.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatAnswerItem

/**
 * 消息缓冲处理器
 */
private fun MainViewModel.handleAnswerItemOf(answerItem: ChatAnswerItem) {

    handleMessageBufferData(answerItem)

}
