/*
 * Keeps one interactive provider per ResourceType and lets the engine switch them on and off
 * through REQUIRE_CLIENT_STATUS notifications. Camera facing changes go through the facing
 * provider, and whatever it yields is pushed to the engine through the emitter; a disabled
 * provider yields null, so nothing is sent.
 */
package com.lorvodex.capa.camerakit.render.interactive

import android.content.Context
import com.lorvodex.android.camera.data.Facing
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.render.MessageEmitter
import com.lorvodex.capa.camerakit.render.interactive.facing.FacingStateInput
import com.lorvodex.capa.camerakit.render.interactive.facing.FacingStateInteractiveHandler
import com.lorvodex.capa.camerakit.render.interactive.facing.FacingStateInteractiveProvider
import com.lorvodex.capa.camerakit.render.interactive.record.RecordStateInteractiveHandler
import com.lorvodex.capa.camerakit.render.interactive.record.RecordStateInteractiveProvider
import com.lorvodex.capa.camerakit.render.interactive.sensor.SensorInteractiveHandler
import com.lorvodex.capa.camerakit.render.interactive.sensor.SensorInteractiveProviderV2
import com.lorvodex.capa.camerakit.render.interactive.touch.TouchInteractiveHandler
import com.lorvodex.capa.camerakit.render.interactive.touch.TouchInteractiveProvider
import com.zeus.zeusengine.ZeusMessage.NotifyMsg

internal class RenderInteractiveImp(
    private val context: Context,
    private val emitter: MessageEmitter,
) : RenderInteractive {

    /**
     * Filled only in init, with one entry for each of the four ResourceType values, so a lookup by
     * any enum value finds a provider.
     */
    private val providers = mutableMapOf<ResourceType, InteractiveProvider<*, *>>()

    init {
        providers[ResourceType.GESTURE] = TouchInteractiveProvider(TouchInteractiveHandler())
        providers[ResourceType.RECORD_STATE] = RecordStateInteractiveProvider(RecordStateInteractiveHandler())
        providers[ResourceType.SENSOR] = SensorInteractiveProviderV2(context, SensorInteractiveHandler())
        providers[ResourceType.CAMERA_FACING_STATE] = FacingStateInteractiveProvider(FacingStateInteractiveHandler())
    }

    /**
     * Calls refresh on every provider; the base InteractiveProvider.refresh does nothing, so only
     * subclasses that override it react.
     */
    fun refreshProviders() {
        providers.forEach {
            it.value.refresh()
        }
    }

    override fun onMessage(msg: NotifyMsg) {
        when (msg.type) {
            NotifyMsg.Type.REQUIRE_CLIENT_STATUS -> {
                val message = msg.requireClientStatusMessage
                // fromStatus maps only GESTURE, so this path toggles only the touch provider; any
                // other status gives null and the message is ignored. The enable flag picks enable
                // or disable, and repeating the same value leaves the state unchanged.
                ResourceType.fromStatus(message.status)?.also {
                    if (message.enable) {
                        enableProvider(it)
                    } else {
                        disableProvider(it)
                    }
                }
            }
            else -> {
                // Nothing to do
            }
        }
    }

    /**
     * The safe cast gives null if the stored provider is not a FacingStateInteractiveProvider, and
     * then nothing happens.
     */
    override fun onFacingChanged(facing: Facing) {
        (providers[ResourceType.CAMERA_FACING_STATE] as? FacingStateInteractiveProvider)?.let {
            // provide returns null while the facing provider is disabled, so no message is pushed
            // or logged; that provider is toggled only through enableProvider and disableProvider
            // or its initial setting.
            it.provide(FacingStateInput(facing))?.also { it1 ->
                emitter.pushMessage(it1)
                Logger.logDebug(TAG, " processCameraFacingState $facing ")
            }
        }
    }

    /**
     * The safe call makes a type without a registered provider a no-op.
     */
    fun enableProvider(type: ResourceType) {
        providers[type]?.enable()
    }

    fun disableProvider(type: ResourceType) {
        providers[type]?.disable()
    }

    // Message
    override fun getMessageTypes(): List<Int> {
        // Only REQUIRE_CLIENT_STATUS is requested; facing changes arrive through onFacingChanged
        // instead.
        return listOf(NotifyMsg.Type.REQUIRE_CLIENT_STATUS.number)
    }

    companion object {
        private const val TAG = "RenderInteractiveImp"
    }
}
