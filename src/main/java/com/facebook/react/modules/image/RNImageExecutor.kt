/*
 * One shared single-thread executor, so submitted tasks run in order.
 */
package com.facebook.react.modules.image

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object RNImageExecutor {
    val executor: Executor = Executors.newSingleThreadExecutor()
}
