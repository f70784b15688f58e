/*
 * Wraps Android's SensorManager for four motion sensors: accelerometer, gyroscope, gravity and
 * game rotation vector. start4 starts a dedicated HandlerThread and registers this listener for
 * all four sensors at the fastest rate. onSensorChanged then runs on that thread and routes each
 * event by sensor type to the matching UpdateCallback method. stop unregisters everything and lets
 * the thread wind down.
 */
package com.lorvodex.capa.camerakit.render.interactive.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.lorvodex.android.camera.utils.Logger

/**
 * Registers the IMU sensors on a background thread and forwards their events to [callback].
 */
class SensorUtils(context: Context, val callback: UpdateCallback) : SensorEventListener {

    private val sensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * getDefaultSensor returns null when the device lacks that sensor type, so any of these four
     * may be null.
     */
    private val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    private val gameRotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR)
    private val gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)

    /**
     * These start as SENSOR_STATUS_UNRELIABLE, and only onAccuracyChanged changes them.
     */
    private var accelerometerAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE
    private var gyroscopeAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE

    /**
     * start4 sets this; stop quits the thread but leaves the reference in place.
     */
    private var sensorThread: HandlerThread? = null


    fun start4() {
        Logger.logInfo(
            tag = TAG,
            msg = "begin IMUManager register .........."
        )
        // Each call makes and starts a new thread, which must be running before its looper can
        // back a Handler.
        sensorThread = HandlerThread("Sensor thread", Process.THREAD_PRIORITY_MORE_FAVORABLE)
        sensorThread!!.start()
        val sensorHandler = Handler(sensorThread!!.looper)
        // Passing sensorHandler makes the framework deliver sensor events and accuracy changes on
        // the sensor thread instead of the main thread.
        sensorManager.registerListener(
            this,
            accelerometer,
            SensorManager.SENSOR_DELAY_FASTEST,
            sensorHandler
        )
        sensorManager.registerListener(
            this,
            gyroscope,
            SensorManager.SENSOR_DELAY_FASTEST,
            sensorHandler
        )
        sensorManager.registerListener(
            this,
            gameRotationVector,
            SensorManager.SENSOR_DELAY_FASTEST,
            sensorHandler
        )
        sensorManager.registerListener(
            this,
            gravity,
            SensorManager.SENSOR_DELAY_FASTEST,
            sensorHandler
        )
        Logger.logInfo(
            tag = TAG,
            msg = "IMUManager register complete: $this"
        )
    }

    fun stop() {
        Logger.logInfo(
            tag = TAG,
            msg = "begin IMUManager unregister .........."
        )
        sensorManager.unregisterListener(this, accelerometer)
        sensorManager.unregisterListener(this, gyroscope)
        sensorManager.unregisterListener(this, gameRotationVector)
        sensorManager.unregisterListener(this, gravity)
        // The listener-only overload removes any registration of this listener that is still left,
        // for any sensor.
        sensorManager.unregisterListener(this)
        // quitSafely lets messages that are already due be handled before the looper stops, and
        // the safe call skips it when start4 never ran.
        sensorThread?.quitSafely()
        Logger.logInfo(
            tag = TAG,
            msg = "IMUManager unregister complete: $this"
        )

    }

    /**
     * Only accelerometer and gyroscope accuracy are recorded; reports for the other sensors are
     * ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        when(sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> accelerometerAccuracy = accuracy
            Sensor.TYPE_GYROSCOPE -> gyroscopeAccuracy = accuracy
        }
    }

    /**
     * Runs on the sensor thread. Each of the four registered types maps to one callback, and
     * events of any other type are dropped.
     */
    override fun onSensorChanged(event: SensorEvent) {
        when(event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> callback.onAccelerometerChanged(event.values, event.timestamp)
            Sensor.TYPE_GYROSCOPE -> callback.onGyroscopeChanged(event.values, event.timestamp)
            Sensor.TYPE_GRAVITY -> callback.onGravityChanged(event.values, event.timestamp)
            Sensor.TYPE_GAME_ROTATION_VECTOR -> callback.onGameRotationVectorChanged(event.values, event.timestamp)
        }
    }

    /**
     * Implementations are called on the sensor thread once per event, with the event's values and
     * its timestamp in nanoseconds.
     */
    interface UpdateCallback {
        fun onAccelerometerChanged(values: FloatArray?, timestamp: Long)
        fun onGyroscopeChanged(values: FloatArray?, timestamp: Long)
        fun onGravityChanged(values: FloatArray?, timestamp: Long)
        fun onGameRotationVectorChanged(values: FloatArray?, timestamp: Long)
    }

    companion object {
        const val TAG = "SensorUtils"
    }
}
