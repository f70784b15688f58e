/*
 * Tracks coarse device orientation as one of four quarter-turn angles. A nested sensor listener
 * writes straight into the owning Accelerometer's private angle, so its accelerometer field must
 * be set before any event arrives.
 */
package com.lorvodex.android.camera.utils

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class Accelerometer {

    /**
     * Starts at DEG0 and keeps its last value while the device lies flat.
     */
    private var angle:ClockwiseAngle = ClockwiseAngle.DEG0

    enum class ClockwiseAngle {
        /**
         * value counts clockwise quarter turns from 0 to 3, matching the ordinal.
         */
        DEG0(0), DEG_90(1), DEG_180(2), DEG_270(3);

        val value: Int

        private constructor(value: Int) {
            this.value = value
        }
    }

    class AccListener:SensorEventListener {
        lateinit var accelerometer: Accelerometer
        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                // Either x or y must exceed 3, so near-flat readings such as x=1, y=2 leave the
                // angle unchanged. The larger axis wins: x=9.8, y=0.5 gives DEG0, and x=-1, y=-9
                // gives DEG_270.
                if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                    accelerometer.angle = if (Math.abs(x) > Math.abs(y)) {
                        if (x > 0)
                            ClockwiseAngle.DEG0
                        else
                            ClockwiseAngle.DEG_180
                    } else {
                        if (y > 0)
                            ClockwiseAngle.DEG_90
                        else
                            ClockwiseAngle.DEG_270
                    }
                }

            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }

    }
}
