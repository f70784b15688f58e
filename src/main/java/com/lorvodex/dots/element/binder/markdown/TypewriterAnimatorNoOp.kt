/*
 * A singleton () -> Unit that does nothing when invoked.
 */
package com.lorvodex.dots.element.binder.markdown

object TypewriterAnimatorNoOp : () -> Unit {
    override fun invoke() = Unit
}
