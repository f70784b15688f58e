/*
 * Suspends the caller until model.readyDeferred completes, rethrowing any failure.
 */
package com.qualenex.diandian.viewmodel

suspend fun chatViewModelSendNormalTextReady(model: ChatViewModel) {
    model.readyDeferred.await()
}
