/*
 * Extension helpers that read or filter DataState values and flows: pulling out Success values or
 * Error throwables, reacting to Loading, and mapping Success values while other states pass
 * through.
 */
package com.lorvodex.base.terpsi.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform

/**
 * 可以直接处理Success的结果
 */
public suspend inline fun <T> DataState<T>.onSuccess(crossinline action: suspend (T) -> Unit) {
    if (this is DataState.Success) {
        action(value)
    }
}

/**
 * 只获取异常的数据
 */
public fun <T> Flow<DataState<T>>.error(): Flow<Throwable> = this.transform {
    if (it is DataState.Error) {
        emit(it.throwable)
    }
}

/**
 * 只获取正常发回的数据
 */
public fun <T> Flow<DataState<T>>.success(): Flow<T> = this.transform {
    if (it is DataState.Success) {
        emit(it.value)
    }
}

/**
 * 只变换Success的值，其余状态原样下发
 */
@Suppress("UNCHECKED_CAST")
public fun <T, R> Flow<DataState<T>>.mapData(transform: suspend (T) -> R): Flow<DataState<R>> =
    MapDataFlow().also {
        // The transform is stored untyped; MapDataFlow calls it only with values taken from
        // Success states of this flow, so each argument is a T.
        it.upstream = this
        it.transform = transform as suspend (Any?) -> Any?
    } as Flow<DataState<R>>

/**
 * 只处理加载中的状态
 */
public suspend fun <T> Flow<DataState<T>>.collectLoading(action: suspend () -> Unit) {
    collect {
        if (it is DataState.Loading) {
            action()
        }
    }
}

/**
 * Success 的值；其余状态为 null
 */
public val <T> DataState<T>.data: T?
    get() = (this as? DataState.Success)?.value
