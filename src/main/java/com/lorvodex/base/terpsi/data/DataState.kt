/*
 * Models a load's progress: not started, loading, success with a value, or error with a throwable.
 */
package com.lorvodex.base.terpsi.data

sealed class DataState<out T> {
    object NotStarted: DataState<Nothing>()
    object Loading : DataState<Nothing>()
    class Success<out T>(val value: T) : DataState<T>()
    class Error(val throwable: Throwable) : DataState<Nothing>()
}
