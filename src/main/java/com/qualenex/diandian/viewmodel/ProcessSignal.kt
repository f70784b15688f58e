package com.qualenex.diandian.viewmodel

private suspend fun MainViewModel.processSignal(
    context: String,
    signal: String
) {
    // Passes context and signal unchanged, in that order, to handleFinishSignal.
    handleFinishSignal(context, signal)
}
