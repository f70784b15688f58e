package com.qualenex.diandian.viewmodel

/** 等待 readyCompletion 完成 */
private suspend fun ChatViewModel.awaitReadyCompletion() {
    // Suspends the caller until readyCompletion completes; returns immediately once it has.
    readyDeferred.await()
}
