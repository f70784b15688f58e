/*
 * Passes the given strings unchanged to the use case's onDRSafetyTriggered callback.
 */
package com.qualenex.diandian.usecase

suspend fun ChatParseUseCase.deepResearchRevertDataSuspend(
    messages: List<String>
) {
    onDRSafetyTriggered.invoke(messages)
}
