/*
 * Turns accelerometer readings into one of four camera orientations, debounces the changes and
 * publishes them. start registers the listener on the accelerometer. Each event is classified by
 * its dominant x/y axis and passed to updateOrientation, which tracks a pending candidate. That
 * candidate becomes the current orientation once the current one is more than 100 ms old. Switches
 * are logged and emitted on rotations, while getRotation reads the current value on demand. The
 * starting value, ROTATION_0, is never emitted.
 */
package com.lorvodex.capa.camerakit.camera.sensor.orientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.lorvodex.android.camera.data.CameraOrientation
import com.lorvodex.capa.camerakit.utils.CameraKitConfigUtils
import com.lorvodex.library.videoedit.define.XavCaptureVideoFrame
import com.lorvodex.xhs.log.XHSLog

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import kotlin.math.abs

class ScreenRotationSensor {
    companion object {
        private const val TAG = "ScreenRotationSensor"
    }

    private var sensorManager: SensorManager? = null

    /**
     * Volatile so that readers such as getRotation see the latest value written by
     * updateOrientation without locking.
     */
    @Volatile
    private var currentData = RotationSensorData(CameraOrientation.ROTATION_0, System.currentTimeMillis())
    /**
     * Holds the candidate orientation and the time it was first seen. Only updateOrientation
     * writes it.
     */
    private var pendingData = RotationSensorData(CameraOrientation.ROTATION_0, System.currentTimeMillis())

    private val subject: BehaviorSubject<RotationSensorData> = BehaviorSubject.create()
    val rotations: Observable<RotationSensorData> = subject.hide()

    fun getRotation(): XavCaptureVideoFrame.Rotation {
        return when (currentData.orientation) {
            CameraOrientation.ROTATION_0 -> XavCaptureVideoFrame.Rotation.ROTATION_0
            CameraOrientation.ROTATION_90 -> XavCaptureVideoFrame.Rotation.ROTATION_90
            CameraOrientation.ROTATION_180 -> XavCaptureVideoFrame.Rotation.ROTATION_180
            CameraOrientation.ROTATION_270 -> XavCaptureVideoFrame.Rotation.ROTATION_270
        }
    }

    /**
     * Loaded on the first sensor event, then fixed for the object's lifetime.
     */
    private val threshold: Float by lazy {
        CameraKitConfigUtils.getScreenRotationThreshold()
    }

    private val sensorListener = object : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent) {

            // Accelerometer x and y, in m/s², including gravity.
            val x = event.values[0]
            val y = event.values[1]
            // When neither axis reaches the threshold, for example with the device lying flat, the
            // reading cannot pick an orientation and is dropped.
            if (abs(y) < threshold && abs(x) < threshold) {
                // 如果我们的数据太模糊,就当作无效的
                return
            }
            // The axis with the larger magnitude decides. For example, x=-2, y=9 gives ROTATION_0,
            // and x=-9, y=2 gives ROTATION_90. Equal magnitudes go to the x branch.
            if (abs(y) > abs(x)) {
                if (y > 0) {
                    updateOrientation(CameraOrientation.ROTATION_0)
                } else {
                    updateOrientation(CameraOrientation.ROTATION_180)
                }
            } else {
                if (x < 0) {
                    updateOrientation(CameraOrientation.ROTATION_90)
                } else {
                    updateOrientation(CameraOrientation.ROTATION_270)
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    fun updateOrientation(orientation: CameraOrientation) {
        val current = currentData
        // The timestamp resets only when the candidate changes, so repeated readings of the same
        // orientation keep its first-seen time.
        if (pendingData.orientation != orientation) {
            pendingData = RotationSensorData(orientation, System.currentTimeMillis())
        }
        // With current set at t=1000, a pending orientation switches on the first reading after
        // 1100, even if it was first seen at 1050.
        if (current.orientation != pendingData.orientation && System.currentTimeMillis() - current.time > 100) {
            // The current value takes the pending object with its first-seen time, so the next
            // switch is measured from that time.
            currentData = pendingData
            XHSLog.debugAppLog(TAG, "orientationChange:${currentData.orientation}")
            // Only real switches reach subscribers.
            subject.onNext(currentData)
        }
    }

    fun start(context: Context, sensorManager: SensorManager?) {
        XHSLog.debugAppLog(TAG, "start")
        // Removes the listener from any previously held manager before that manager is replaced.
        this.sensorManager?.unregisterListener(sensorListener)
        this.sensorManager = sensorManager ?: context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        if (this.sensorManager == null) return
        // Without an accelerometer nothing is registered, and the orientation stays where it was.
        val sensor = this.sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        this.sensorManager?.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stop() {
        XHSLog.debugAppLog(TAG, "stop")
        sensorManager?.unregisterListener(sensorListener)
    }
}
