/*
 * Passes the given revert messages unchanged to the use case's onRevertMessage callback.
 */
package com.qualenex.diandian.usecase

import com.qualenex.diandian.model.RevertMessage

suspend fun ChatParseUseCase.parseRevertDataSuspend(
    messages: List<RevertMessage>
) {
    onRevertMessage.invoke(messages)
}
