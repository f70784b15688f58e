package com.qualenex.diandian.viewmodel

suspend fun chatViewModelSendNormalTextResult(model: ChatViewModel) {
    // Suspends the caller until model.sendCompletion has completed.
    model.sendCompletion.await()
}
