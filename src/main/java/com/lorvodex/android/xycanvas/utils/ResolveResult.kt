/*
 * Wraps the outcome of a resolution as either a Success holding a non-null value or one of two
 * Failure kinds carrying a throwable. Extension functions in the companion read, map or test a
 * result. They must be imported from the companion to be used outside this class.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * 通用的结果类型，用于包装解析成功或失败的情况
 */
sealed class ResolveResult<out T : Any> {
    // 成功：包含结果
    class Success<T : Any>(val value: T) : ResolveResult<T>()

    /**
     * Failure extends ResolveResult<Nothing>, so because of the out variance any failure can be
     * used as a ResolveResult<T>.
     */
    sealed class Failure(val e: Throwable) : ResolveResult<Nothing>() {
        class NotReferenceKey(e: Throwable) : Failure(e)

        class ResolveFailed(e: Throwable) : Failure(e)
    }

    companion object {
        /**
         * 获取解析结果
         * @return 如果成功返回结果，如果失败返回 null
         */
        inline fun <T : Any> ResolveResult<T>.getOrNull(): T? = when (this) {
            is Success -> value
            is Failure -> null
        }

        /**
         * Rethrows the stored throwable unchanged.
         */
        inline fun <T : Any> ResolveResult<T>.getOrThrow(): T = when (this) {
            is Success -> value
            is Failure -> throw e
        }

        /**
         * 转换成功的结果，失败时传递原来的失败信息
         */
        @TryCatchReviewed
        inline fun <T : Any, R : Any> ResolveResult<T>.map(transform: (T) -> R): ResolveResult<R> {
            // An Exception thrown by transform becomes ResolveFailed, while Errors still
            // propagate. An existing failure is rebuilt with the same throwable and the same kind,
            // so NotReferenceKey stays NotReferenceKey.
            return when (this) {
                is Success -> try {
                    Success(transform(value))
                } catch (e: Exception) {
                    Failure.ResolveFailed(e)
                }
                is Failure.ResolveFailed -> Failure.ResolveFailed(e)
                is Failure.NotReferenceKey -> Failure.NotReferenceKey(e)
            }
        }

        /**
         * 判断是否解析成功
         */
        inline fun <T : Any> ResolveResult<T>.isSuccess(): Boolean {
            return this is Success
        }

        /**
         * 获取结果，如果解析失败则返回默认值
         */
        inline fun <T : Any> ResolveResult<T>.getOrDefault(default: T): T {
            return when (this) {
                is Success -> value
                is Failure -> default
            }
        }

        /**
         * 获取结果，如果解析失败则执行传入的 lambda
         */
        inline fun <T : Any> ResolveResult<T>.getOrDefault(block: () -> T): T {
            // The block runs only on failure, so an expensive default is computed lazily.
            return when (this) {
                is Success -> value
                is Failure -> block()
            }
        }
    }
}
