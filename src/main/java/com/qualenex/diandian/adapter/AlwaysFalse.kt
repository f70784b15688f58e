/*
 * A singleton no-argument function that always returns false.
 */
package com.qualenex.diandian.adapter

internal object AlwaysFalse : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
