/*
 * Feeds recording state changes through RecordStateInteractiveHandler by handing that handler to
 * InteractiveProvider.
 */
package com.lorvodex.capa.camerakit.render.interactive.record

import com.lorvodex.capa.camerakit.render.interactive.InteractiveProvider
import com.zeus.zeusengine.ZeusMessage

class RecordStateInteractiveProvider(
    handler: RecordStateInteractiveHandler
) : InteractiveProvider<

        RecordStateInput,
        ZeusMessage.Message
        >(handler) {

    // Returns true, so this provider starts out enabled.
    override fun isInitiallyEnabled(): Boolean = true

}
