package com.qualenex.diandian.activity

import kotlin.jvm.internal.Lambda

/**
 * Stateless object, so one instance serves every subscriber that passes it.
 */
internal object HistoryChatActivitySetupObservers6 : Lambda<Unit>(1), Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // Errors from the event stream are ignored.
    }
}
