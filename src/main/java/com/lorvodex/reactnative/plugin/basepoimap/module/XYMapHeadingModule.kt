/*
 * Turns rotation-vector sensor readings into a compass heading in degrees and sends it to
 * JavaScript as a device event. JavaScript subscriptions through addListener and removeListeners,
 * together with host resume, pause and destroy callbacks, all lead to updateSubscription or
 * stopListening, which register or unregister the sensor listener. The listeners count and the
 * listening flag are the shared state that decides this. Each sensor event is remapped to the
 * current screen rotation before the azimuth is taken, so the heading follows the way the display
 * is turned.
 */
package com.lorvodex.reactnative.plugin.basepoimap.module

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.view.Surface
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class XYMapHeadingModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context),
    LifecycleEventListener,
    SensorEventListener {

    private val sensorManager: SensorManager?
    private val rotationVector: Sensor?
    private val rotationMatrix = FloatArray(9)
    private val screenMatrix = FloatArray(9)
    private val orientation = FloatArray(3)
    /**
     * Number of active JavaScript subscriptions to the heading event; it is changed only inside
     * UI-thread blocks and never goes below zero.
     */
    private var listeners = 0
    /**
     * True only while registerListener has succeeded and stopListening has not yet run; it guards
     * against registering twice or unregistering when not registered.
     */
    private var listening = false

    /**
     * Returns null when there is no current activity, and onSensorChanged then uses the unrotated
     * axes.
     */
    private fun screenRotation(): Int? {
        // As in every method here, PatchProxy is asked first, and when it reports the call as
        // supported its result is returned and the body below is skipped.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYMapHeadingModule::class.java, 4652)
        if (result.isSupported) {
            return result.result as Int?
        }
        val activity = currentActivity ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display?.rotation
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.rotation
        }
    }

    override fun getName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, XYMapHeadingModule::class.java, 4640)
        if (result.isSupported) {
            return result.result as String
        }
        return MODULE_NAME
    }

    override fun initialize() {
        if (PatchProxy.proxyVoid0Para(this, XYMapHeadingModule::class.java, 4641)) {
            return
        }
        super.initialize()
        // Registering here lets onHostResume and onHostPause start and stop the sensor as the app
        // moves between foreground and background.
        context.addLifecycleEventListener(this)
    }

    override fun invalidate() {
        if (PatchProxy.proxyVoid0Para(this, XYMapHeadingModule::class.java, 4647)) {
            return
        }
        UiThreadUtil.runOnUiThread {
            if (PatchProxy.proxyVoid1Para(this, null, XYMapHeadingModule::class.java, 4655)) {
                return@runOnUiThread
            }
            // The count is cleared before stopListening, so a later updateSubscription cannot turn
            // the sensor back on for this torn-down module.
            listeners = 0
            stopListening()
            context.removeLifecycleEventListener(this)
        }
        super.invalidate()
    }

    @ReactMethod
    fun addListener(eventName: String) {
        if (PatchProxy.proxyVoid1Para(eventName, this, XYMapHeadingModule::class.java, 4642)) {
            return
        }
        // Subscriptions to any other event name are ignored and leave the count unchanged.
        if (eventName != HEADING_EVENT) {
            return
        }
        UiThreadUtil.runOnUiThread {
            if (PatchProxy.proxyVoid1Para(this, null, XYMapHeadingModule::class.java, 4653)) {
                return@runOnUiThread
            }
            listeners++
            updateSubscription()
        }
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        if (PatchProxy.proxyVoid1Para(count, this, XYMapHeadingModule::class.java, 4643)) {
            return
        }
        UiThreadUtil.runOnUiThread {
            if (PatchProxy.proxyVoid2Para(this, count, null, XYMapHeadingModule::class.java, 4654)) {
                return@runOnUiThread
            }
            // Clamped at zero: with 1 listener and count 3, the result is 0 rather than -2.
            listeners = (listeners - count).coerceAtLeast(0)
            updateSubscription()
        }
    }

    override fun onHostResume() {
        if (PatchProxy.proxyVoid0Para(this, XYMapHeadingModule::class.java, 4644)) {
            return
        }
        updateSubscription()
    }

    override fun onHostPause() {
        if (PatchProxy.proxyVoid0Para(this, XYMapHeadingModule::class.java, 4645)) {
            return
        }
        // Only the sensor is released; the listeners count is kept, so onHostResume can register
        // again.
        stopListening()
    }

    override fun onHostDestroy() {
        if (PatchProxy.proxyVoid0Para(this, XYMapHeadingModule::class.java, 4646)) {
            return
        }
        stopListening()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, XYMapHeadingModule::class.java, 4651)) {
            return
        }
        // Drops events that arrive after unregistering or while no React instance can receive
        // them.
        if (!listening || !context.hasActiveReactInstance()) {
            return
        }
        val emitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        // An unreliable reading is sent as a null heading instead of a wrong number.
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            emitter.emit(HEADING_EVENT, null)
            return
        }
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        // Chooses the axis remap for the current display rotation; an unknown or null rotation
        // falls to the natural-orientation axes.
        val (axisX, axisY) = when (screenRotation()) {
            Surface.ROTATION_90 -> SensorManager.AXIS_Y to SensorManager.AXIS_MINUS_X
            Surface.ROTATION_180 -> SensorManager.AXIS_MINUS_X to SensorManager.AXIS_MINUS_Y
            Surface.ROTATION_270 -> SensorManager.AXIS_MINUS_Y to SensorManager.AXIS_X
            else -> SensorManager.AXIS_X to SensorManager.AXIS_Y
        }
        SensorManager.remapCoordinateSystem(rotationMatrix, axisX, axisY, screenMatrix)
        SensorManager.getOrientation(screenMatrix, orientation)
        // The azimuth is in radians within about -π..π, so the bearing here falls within about
        // -180..180 degrees.
        val bearing = Math.toDegrees(orientation[0].toDouble())
        if (!bearing.isInfinite() && !bearing.isNaN()) {
            // Shifts the bearing into 0..360: -90 becomes (270) % 360 = 270, and 45 becomes 405 %
            // 360 = 45.
            emitter.emit(HEADING_EVENT, (bearing + FULL_ROTATION_DEGREES) % FULL_ROTATION_DEGREES)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Unreliable readings are handled per event in onSensorChanged.
    }

    private fun updateSubscription() {
        if (PatchProxy.proxyVoid0Para(this, XYMapHeadingModule::class.java, 4648)) {
            return
        }
        // Listening needs at least one subscriber, a resumed host and fine-location permission; if
        // any of these is missing, the sensor is stopped.
        val shouldListen = listeners > 0 &&
            context.lifecycleState == LifecycleState.RESUMED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (!shouldListen) {
            stopListening()
            return
        }
        if (listening) {
            return
        }
        // Without a rotation sensor, listening stays false and no events are sent.
        val sensor = rotationVector ?: return
        // registerListener returning false leaves listening false, so a later call tries again.
        listening = sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI) == true
    }

    private fun stopListening() {
        if (PatchProxy.proxyVoid0Para(this, XYMapHeadingModule::class.java, 4650)) {
            return
        }
        if (!listening) {
            return
        }
        sensorManager?.unregisterListener(this)
        listening = false
    }

    private companion object {
        private const val MODULE_NAME = "XYMapHeading"
        const val HEADING_EVENT = "xyMapHeadingChanged"
        const val FULL_ROTATION_DEGREES = 360.0
    }

    init {
        // Prefers the rotation vector sensor and falls back to the geomagnetic one; both stay null
        // if the service is missing.
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sensorManager = manager
        rotationVector = manager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
            ?: manager?.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)
    }
}
