package com.lorvodex.dot_agent_page.previewphotopage

import com.lorvodex.base.terpsi.data.DataState

/**
 * Only Success runs transform; every other state passes through unchanged, and Error keeps its
 * throwable.
 */
fun <T, R> DataState<T>.map(transform: (T) -> R): DataState<R> {
    return when (this) {
        is DataState.Success -> DataState.Success(transform(value)) // 将 Success 的数据转换为新类型
        is DataState.NotStarted -> DataState.NotStarted
        is DataState.Loading -> DataState.Loading
        is DataState.Error -> DataState.Error(throwable)
    }
}
