/*
 * A shared singleton zero-argument callback whose invocation has no effect.
 */
package com.qualenex.diandian.activity

import kotlin.jvm.internal.Lambda

object StartRecordingNoopLambda : Lambda<Unit>(0), () -> Unit {
    override fun invoke() = doNothing()

    // Does nothing on purpose.
    private fun doNothing() {
    }
}
