/*
 * Turns device sensor events into SensorInput readings for the InteractiveProvider pipeline. A
 * lazily built SensorUtils receives accelerometer, gyroscope, gravity and game rotation vector
 * events. Each callback tags the values with its SensorType and passes them to provide. enable
 * starts listening after the base enable runs, and disable and refresh stop it after their base
 * calls.
 */
package com.lorvodex.capa.camerakit.render.interactive.sensor

import android.content.Context
import com.lorvodex.capa.camerakit.render.interactive.InteractiveProvider
import com.zeus.zeusengine.ZeusMessage

class SensorInteractiveProviderV2(
    context: Context,
    handler: SensorInteractiveHandler
) : InteractiveProvider<

        SensorInput,
        ZeusMessage.Message
        >(handler) {

    // Kotlin's default lazy is synchronized, so exactly one SensorUtils is made, on the first call
    // to enable, disable or refresh.
    private val sensorUtilsLazy = lazy {
        SensorUtils(context, object : SensorUtils.UpdateCallback {
            // These callbacks run on the SensorUtils handler thread, not on the thread that called
            // enable.
            override fun onAccelerometerChanged(values: FloatArray?, timestamp: Long) {
                provide(SensorInput(SensorType.ACCELEROMETER, values, timestamp))
            }

            override fun onGyroscopeChanged(values: FloatArray?, timestamp: Long) {
                provide(SensorInput(SensorType.GYROSCOPE, values, timestamp))
            }

            override fun onGravityChanged(values: FloatArray?, timestamp: Long) {
                provide(SensorInput(SensorType.GRAVITY, values, timestamp))
            }

            override fun onGameRotationVectorChanged(values: FloatArray?, timestamp: Long) {
                provide(SensorInput(SensorType.GAME_ROTATION_VECTOR, values, timestamp))
            }

        })
    }

    private val sensorUtils: SensorUtils
        get() = sensorUtilsLazy.value

    override fun refresh() {
        super.refresh()
        sensorUtils.stop()
    }

    override fun enable() {
        super.enable()
        sensorUtils.start4()
    }

    override fun disable() {
        super.disable()
        sensorUtils.stop()
    }
}
