/*
 * Adapts any no-argument lambda into a callable object that simply runs it when invoked.
 */
package com.qualenex.diandian.activity

internal class ChatActionRelay(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
