/*
 * Feeds facing changes through FacingStateInteractiveHandler by handing that handler to
 * InteractiveProvider.
 */
package com.lorvodex.capa.camerakit.render.interactive.facing

import com.lorvodex.capa.camerakit.render.interactive.InteractiveProvider
import com.zeus.zeusengine.ZeusMessage

class FacingStateInteractiveProvider(
    handler: FacingStateInteractiveHandler
) : InteractiveProvider<

        FacingStateInput,
        ZeusMessage.Message
        >(handler) {

    // Returns true, so this provider starts out enabled.
    override fun isInitiallyEnabled(): Boolean = true
}
