/*
 * Matches engine LOAD_RESOURCE notifications against one pending effect load, passes the resource
 * status to that load's listener, and stores the prefab handle it reports.
 */
package com.lorvodex.capa.camerakit.render.effect

import com.lorvodex.capa.camerakit.render.MessageEmitter
import com.zeus.zeusengine.ZeusMessage.NotifyMsg

internal class EffectControllerImp(private val emitter: MessageEmitter) : EffectController {

    /**
     * Maps a load's transaction key to its prefab handle; a repeated key overwrites the earlier
     * handle.
     */
    private val prefabHandles = mutableMapOf<String, Int>()

    /**
     * Transaction key and optional listener of the load awaiting a reply; only one can be pending.
     */
    private var pendingLoad: Pair<String, LoadEffectListener?>? = null

    override fun onMessage(msg: NotifyMsg) {
        when (msg.type) {
            NotifyMsg.Type.LOAD_RESOURCE -> {
                pendingLoad?.run {
                    if (first == msg.transaction) {
                        second?.onResourceStatus(msg.resourceStatusMessage)
                        prefabHandles[first] = msg.resourceStatusMessage.prefabHandle
                    }
                }
                // Cleared after every LOAD_RESOURCE reply, even one for another transaction, so a
                // mismatched reply drops the pending load.
                pendingLoad = null
            }
            else -> {
                // Nothing to do
            }
        }
    }

    override fun getMessageTypes(): List<Int> {
        return listOf(NotifyMsg.Type.LOAD_RESOURCE.number)
    }
}
