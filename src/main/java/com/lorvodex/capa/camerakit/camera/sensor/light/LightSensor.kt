/*
 * Listens to the device light sensor, keeps the latest reading and a running average, and
 * publishes both to subscribers and to the debug info provider. start resolves a SensorManager and
 * registers the listener. Each event updates the counters, builds a LightSensorData and pushes it
 * through the subject, and stop unregisters the listener. Nothing resets the counters, so the
 * average covers every sample since the object was created, across stop and start.
 */
package com.lorvodex.capa.camerakit.camera.sensor.light

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.capa.camerakit.debug.DebugInfoProvider
import com.lorvodex.capa.camerakit.debug.LightSensorDebugInfo

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class LightSensor {
    companion object {}

    /**
     * The BehaviorSubject hands late subscribers the most recent reading. It stays empty until the
     * first event arrives.
     */
    private val strengthSubject: BehaviorSubject<LightSensorData> = BehaviorSubject.create()
    var sensorManager: SensorManager? = null
    var currentStrength: Float = 0F
        private set
    var totalStrength: Float = 0F
        private set
    var sampleCount: Int = 0
        private set

    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // For a light sensor, values[0] is the illuminance in lux.
            val strength = event.values[0]
            Logger.logInfo("LightSensor", "光线强度：$strength LIGHT_NO_MOON:0.001 LIGHT_FULLMOON:0.25 LIGHT_CLOUDY:100.0 LIGHT_SUNRISE:400.0 LIGHT_SHADE:20000.0")
            currentStrength = strength
            totalStrength += strength
            sampleCount++
            val data = LightSensorData(currentStrength, getAverageStrength())
            strengthSubject.onNext(data)
            DebugInfoProvider.addDebugInfo(LightSensorDebugInfo(data))
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    /**
     * 光线强度观察者
     */
    val strengthObservable: Observable<LightSensorData> = strengthSubject.hide()

    /**
     * 或得光线强度平均值
     */
    fun getAverageStrength(): Float {
        // Returns 0 before any sample arrives, which avoids dividing by zero.
        return if (sampleCount > 0) totalStrength / sampleCount else 0F
    }

    /**
     * 光感启动
     */
    fun start(context: Context, sensorManager: SensorManager?) {
        // Falls back to the system sensor service when no manager is passed in.
        this.sensorManager = sensorManager
                ?: context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        if (this.sensorManager == null) return
        val lightSensor = this.sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        // Unregistering first means repeated start calls do not stack registrations.
        this.sensorManager?.unregisterListener(sensorListener)
        this.sensorManager?.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * 光感停止
     */
    fun stop() {
        sensorManager?.unregisterListener(sensorListener)
    }
}
