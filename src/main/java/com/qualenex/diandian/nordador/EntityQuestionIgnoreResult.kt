package com.qualenex.diandian.nordador

/**
 * A result callback that ignores its Boolean and returns Unit.
 */
internal object EntityQuestionIgnoreResult : (Boolean) -> Unit {
    override fun invoke(result: Boolean) = Unit
}
