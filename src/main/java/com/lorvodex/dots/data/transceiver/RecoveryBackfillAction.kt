/*
 * Deferred action that captures replyTo and a recovery response now, and hands both to the
 * transceiver's applyRecoveryBackfill when invoked.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.recovery.DotsCelestialMessagesResponse

internal class RecoveryBackfillAction(
    private val transceiver: DotsStreamTransceiver,
    private val replyTo: String,
    private val resp: DotsCelestialMessagesResponse
) :
    () -> Unit {
    override fun invoke() {
        transceiver.applyRecoveryBackfill(replyTo, resp)
    }

}
