/*
 * Wraps any value in Result.success, typed Result<Any> to pair with ResultFlowFailure.
 */
package com.qualenex.diandian.settlement.utils

val ResultFlowSuccess = fun(it: Any): Result<Any> {
    return Result.success(it)
}
