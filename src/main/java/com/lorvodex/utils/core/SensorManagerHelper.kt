/*
 * Turns three-axis sensor events into shake callbacks when this object is registered as a sensor
 * listener. Each accepted event is compared with the previous accepted reading and time to get a
 * scaled speed. Readings at or above shakeThreshold raise a running count. After more than eight
 * of them, onShake fires and the count resets.
 */
package com.lorvodex.utils.core

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class SensorManagerHelper(
    private val shakeThreshold: Int,
    private val minShakeInterval: Int,
    private val onShakeListener: OnShakeListener?
) : SensorEventListener {
    /**
     * Starts at zero, so the first accepted event is measured against the origin.
     */
    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var lastZ: Float = 0f
    private var lastUpdateTime: Long = 0
    private var shakeCount = 0

    override fun onSensorChanged(event: SensorEvent) {
        val currentTime = System.currentTimeMillis()
        val timeInterval = currentTime - lastUpdateTime
        // Events arriving sooner than minShakeInterval are dropped without updating the stored
        // readings or time.
        if (timeInterval < minShakeInterval) {
            return
        }

        lastUpdateTime = currentTime
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]

        val deltaX = x - lastX
        val deltaY = y - lastY
        val deltaZ = z - lastZ

        lastX = x
        lastY = y
        lastZ = z

        val sensorSum = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ
        // Example: deltas of 3, 4 and 0 give a distance of 5. Over a 100 ms interval, that is 5 /
        // 100 * 10000 = 500.
        val speed = Math.sqrt(sensorSum.toDouble()) / timeInterval * 10000

        if (speed >= shakeThreshold) {
            shakeCount++

            if (shakeCount > 8) {
                onShakeListener?.onShake()
                shakeCount = 0
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    interface OnShakeListener {
        fun onShake()
    }
}
