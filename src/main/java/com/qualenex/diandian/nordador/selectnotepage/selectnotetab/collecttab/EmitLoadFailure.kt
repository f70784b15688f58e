/*
 * Publishes an error with a fixed message when a first load fails, while a failed refresh emits
 * nothing.
 */
package com.qualenex.diandian.nordador.selectnotepage.selectnotetab.collecttab

import com.lorvodex.base.terpsi.data.DataState

internal suspend fun CollectTabPage.emitLoadFailure(
    isRefresh: Boolean,
) {
    if (!isRefresh) {
        createDataFlow().emit(DataState.Error(Exception("\u52a0\u8f7d\u6536\u85cf\u7b14\u8bb0\u5931\u8d25")))
    }
}
