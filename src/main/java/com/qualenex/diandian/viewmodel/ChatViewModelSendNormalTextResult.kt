package com.qualenex.diandian.viewmodel

suspend fun chatViewModelSendNormalTextResult(model: ChatViewModel) {
    // Suspends the caller until model.initDeferred has completed.
    model.initDeferred.await()
}
