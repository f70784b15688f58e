/*
 * Merges two DataState values into one DataState holding a pair, using a fixed precedence: Error,
 * then Loading, then NotStarted, and Success only when both succeeded.
 */
package com.lorvodex.base.terpsi.data

internal class CombineDataStateFunction {
    suspend operator fun invoke(first: DataState<Any?>, second: DataState<Any?>): DataState<Pair<Any?, Any?>> {
        val firstFailed = first is DataState.Error
        val secondFailed = second is DataState.Error
        val firstKilled = first is DataState.NotStarted
        val secondKilled = second is DataState.NotStarted
        val firstLoading = first is DataState.Loading
        val secondLoading = second is DataState.Loading
        val firstLoaded = first is DataState.Success
        val secondLoaded = second is DataState.Success

        // Order of branches matters: the first argument's error wins over the second's, and for
        // example (Success, Loading) gives Loading while (Loading, Error) gives Error.
        return when {
            // 存在失败的数据流，返回失败
            firstFailed -> DataState.Error((first as DataState.Error).throwable)
            secondFailed -> DataState.Error((second as DataState.Error).throwable)

            // 存在loading的数据流，返回loading
            firstLoading || secondLoading -> DataState.Loading

            // 存在NotStarted的数据流，返回NotStarted
            firstKilled || secondKilled -> DataState.NotStarted

            // 都是load成功状态，返回成功状态
            firstLoaded && secondLoaded -> {
                // Values are paired in argument order, so Success(1) and Success("a") give
                // Success(1 to "a").
                val firstValue = ((first as DataState.Success).value)
                val secondValue = ((second as DataState.Success).value)
                DataState.Success(firstValue to secondValue)
            }

            // 不该走到的逻辑
            else -> DataState.NotStarted
        }
    }
}
