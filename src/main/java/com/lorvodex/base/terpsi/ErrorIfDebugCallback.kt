/*
 * Defines a private no-op callback reached through one shared companion instance.
 */
package com.lorvodex.base.terpsi

private class ErrorIfDebugCallback : () -> Unit {
    companion object {
        val instance = ErrorIfDebugCallback()
    }

    override fun invoke() {
    }
}
