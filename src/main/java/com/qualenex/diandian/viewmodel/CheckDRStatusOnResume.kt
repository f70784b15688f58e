/*
 * Pulls and inserts DR progress using the task's msgId, seqId and chatId, then passes the
 * resulting position to checkDRResumeCallback.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.DRTaskProgress

suspend fun ChatViewModel.checkDRStatusOnResume(inProgressTask: DRTaskProgress) {
    // 拉取最新进度并插入
    pullAndInsertDRProgress(
        inProgressTask.msgId,
        inProgressTask.seqId,
        inProgressTask.chatId
    ) { position ->
        checkDRResumeCallback(position)
    }
}
