/*
 * Wraps a throwable in Result.failure, typed Result<Any> for mapping stream errors.
 */
package com.qualenex.diandian.settlement.utils

val ResultFlowFailure = fun(it: Throwable): Result<Any> {
    return Result.failure(it)
}
