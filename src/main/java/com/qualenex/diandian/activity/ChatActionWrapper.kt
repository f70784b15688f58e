/*
 * Wraps a no-argument lambda as a callable object; invoking it runs the lambda once.
 */
package com.qualenex.diandian.activity

private class ChatActionWrapper(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() = action()
}
