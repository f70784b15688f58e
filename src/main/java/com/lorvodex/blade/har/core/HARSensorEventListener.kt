/*
 * Turns Android accelerometer and gyroscope events into calls on the owning HARSensorManager's
 * data callback, passing the event timestamp, the sensor kind and three axis values, and ignores
 * every other sensor type.
 */
package com.lorvodex.blade.har.core

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import com.lorvodex.blade.logging.InternalLogging

class HARSensorEventListener(private val manager: HARSensorManager) : SensorEventListener {


    override fun onSensorChanged(event: SensorEvent) {
        val timestamp = event.timestamp
        val sensorType = when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> HARSensorManager.SensorType.Accelerometer
            Sensor.TYPE_GYROSCOPE -> HARSensorManager.SensorType.Gyroscope
            else -> return
        }
        // Events with fewer than three values are logged and dropped, so the indexing below never
        // goes out of range.
        if (event.values.size < 3) {
            InternalLogging.warning(HARSensorManager.TAG, "Invalid sensor data: ${event.values.joinToString()}")
            return
        }
        // dataCallback is lateinit, so an event that arrives before it is assigned throws
        // UninitializedPropertyAccessException.
        manager.dataCallback.onSensorData(
            timestamp, sensorType, event.values[0], event.values[1], event.values[2]
        )
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

}
