/*
 * Keeps the Android SensorManager, the two sensor references and one listener for
 * activity-recognition input, with atomic flags for the initialized and running states. The
 * listener sends each accelerometer or gyroscope sample to dataCallback. stop unregisters the
 * listener only while running. release stops, then drops the sensor references and clears the
 * initialized flag.
 */
package com.lorvodex.blade.har.core

import android.hardware.Sensor
import android.hardware.SensorManager
import com.lorvodex.blade.logging.InternalLogging
import java.util.concurrent.atomic.AtomicBoolean

class HARSensorManager {
    companion object {
        internal const val TAG = "HARSensorManager"
    }

    sealed class SensorType {
        object Gyroscope : SensorType()
        object Accelerometer : SensorType()
    }

    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var gyroscope: Sensor? = null
    internal lateinit var dataCallback: SensorDataCallback

    private var sensorEventListener = HARSensorEventListener(this)

    /**
     * Both flags start false, so stop and release can be called before anything is started.
     */
    private var initialized: AtomicBoolean = AtomicBoolean(false)
    private var running: AtomicBoolean = AtomicBoolean(false)

    interface SensorDataCallback {
        fun onSensorData(timestamp: Long, sensorType: SensorType, x: Float, y: Float, z: Float)
    }


    /**
     * 停止传感器数据收集
     */
    fun stop() {
        // A stop while not running only logs a warning, so a repeated stop changes nothing.
        if (!running.get()) {
            InternalLogging.warning(TAG, "HARSensorManager not running")
            return
        }

        try {
            sensorManager?.unregisterListener(sensorEventListener)
            // running is cleared only after unregisterListener returns; if it throws, the error is
            // logged and running stays true.
            running.set(false)
            InternalLogging.info(TAG, "HARSensorManager stopped successfully")
        } catch (e: Exception) {
            InternalLogging.error(TAG, "Failed to stop HARSensorManager", e)
        }
    }

    /**
     * 释放传感器资源
     */
    fun release() {
        // Because release goes through stop, releasing while not running also logs the not-running
        // warning before the fields are cleared.
        stop()

        sensorManager = null
        accelerometer = null
        gyroscope = null

        initialized.set(false)

        InternalLogging.info(TAG, "HARSensorManager released")
    }

}
