/*
 * Streams three-axis gyroscope and accelerometer samples from the Android SensorManager to a
 * SensorDataCallback, at a sampling period derived from samplingRateHz. Callers move an atomic
 * state machine forward: initialize() resolves both sensors and test-registers them,
 * startListening() attaches one shared listener to both with all-or-nothing rollback,
 * stopListening() detaches it and returns to INITIALIZED, and release() drops every sensor
 * reference for good. The public methods run under one ReentrantLock, while the listener only
 * reads the atomic state, so samples that arrive outside RUNNING are dropped without locking.
 * Per-sensor delay choices and registration outcomes live in the registrations list, which the
 * registration, cleanup and logging helpers read and reset.
 */
package com.lorvodex.blade.har.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Handler
import com.lorvodex.blade.logging.InternalLogging
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * samplingRateHz is turned into a microsecond period each time startListening registers the
 * sensors. Callback calls happen on the thread of the Handler passed to startListening.
 */
internal class HARSensorManagerV2(
    private val context: Context,
    private val callback: SensorDataCallback,
    private val samplingRateHz: Float
) {

    /**
     * Registration state of a single sensor
     */
    data class SensorRegistrationState(
        val sensor: Sensor,
        val sensorName: String,
        val sensorType: SensorType,
        var isRegistered: Boolean = false,
        var actualDelay: Int = 0,
        var registrationAttempts: Int = 0
    ) {
        /**
         * Marks the sensor registered at the given delay and counts the call as an attempt. A
         * sensor that succeeds on its first try shows one attempt, and one that needed the
         * fallback shows two.
         */
        fun onRegistered(delay: Int) {
            isRegistered = true
            actualDelay = delay
            registrationAttempts++
        }

        /**
         * Counts a rejected registerListener call without touching isRegistered; registerWithDelay
         * calls it after each delay the sensor refuses.
         */
        fun incrementAttempts() {
            registrationAttempts++
        }
    }

    /**
     * Receives one sample per sensor event, where timestamp is the SensorEvent timestamp in
     * nanoseconds. Exceptions thrown by an implementation are caught and logged by the listener,
     * so they never reach the sensor framework.
     */
    fun interface SensorDataCallback {
        /**
         * @param timestamp Sensor event timestamp
         * @param sensorType Type of sensor that generated the data
         * @param x X-axis value or first component
         * @param y Y-axis value or second component  
         * @param z Z-axis value or third component
         */
        fun onSensorData(timestamp: Long, sensorType: SensorType, x: Float, y: Float, z: Float)
    }

    /**
     * Sensor type
     */
    sealed class SensorType {
        object Gyroscope : SensorType()
        object Accelerometer : SensorType()
        
        /**
         * The when covers both sealed subclasses without an else, so adding a subclass makes the
         * compiler demand a new branch here.
         */
        override fun toString(): String = when (this) {
            is Gyroscope -> "Gyroscope"
            is Accelerometer -> "Accelerometer"
        }
    }

    /**
     * Result of the delay calculation for a sensor
     */
    data class DelayCalculationResult(
        val requestedDelay: Int,
        val optimalDelay: Int,
        val fallbackDelay: Int,
        val isAdjusted: Boolean,
        val adjustmentReason: String?
    )

    /**
     * Manager state machine using atomic operations
     */
     enum class ManagerState {
        /**
         * Transitions used by the public methods are UNINITIALIZED to INITIALIZED in initialize,
         * then INITIALIZED to REGISTERING and on to RUNNING or back to INITIALIZED in
         * startListening. RUNNING goes to STOPPING and then INITIALIZED in stopListening, and
         * release moves any state to RELEASED. RELEASED is terminal because initialize accepts
         * only UNINITIALIZED or INITIALIZED.
         */
        UNINITIALIZED, INITIALIZED, REGISTERING, RUNNING, STOPPING, RELEASED
    }

    /**
     * Written only while lock is held but read without the lock by the event listener, which is
     * why it is an AtomicReference and not a plain field.
     */
    private val state = AtomicReference<ManagerState>(ManagerState.UNINITIALIZED)

    // Synchronization lock for critical sections only
    private val lock = ReentrantLock()

    // Sensor management
    private var sensorManager: SensorManager? = null
    /**
     * Both sensor fields are set by initialize and cleared by release; registerSensors builds an
     * entry only for each one that is non-null.
     */
    private var gyroscopeSensor: Sensor? = null
    private var accelerometerSensor: Sensor? = null

    // Registration state tracking
    private val registrations = mutableListOf<SensorRegistrationState>()

    /**
     * Sensor event listener forwarding samples to the callback
     */
    private val sensorEventListener = object : SensorEventListener {
        // The same listener is registered on both sensors, so this one method receives events from
        // each and tells them apart by sensor type.
        override fun onSensorChanged(event: SensorEvent) {
            // Fast path: check state without lock
            if (state.get() != ManagerState.RUNNING) return

            val timestamp = event.timestamp
            // Events from any other sensor type return early without reaching the callback.
            val sensorType: HARSensorManagerV2.SensorType = when (event.sensor.type) {
                Sensor.TYPE_GYROSCOPE -> HARSensorManagerV2.SensorType.Gyroscope
                Sensor.TYPE_ACCELEROMETER -> HARSensorManagerV2.SensorType.Accelerometer
                else -> return
            }

            // Both accepted sensor types report three axis values; a shorter array is logged and
            // skipped instead of being indexed out of range.
            if (event.values.size >= 3) {
                try {
                    callback.onSensorData(timestamp, sensorType, event.values[0], event.values[1], event.values[2])
                } catch (exception: Exception) {
                    // The catch keeps a throwing callback from propagating into the sensor
                    // framework; that sample is lost but later events are still forwarded.
                    InternalLogging.error(TAG, "Error in sensor data callback for $sensorType", exception)
                }
            } else {
                InternalLogging.warning(TAG, "Invalid sensor data from $sensorType: ${event.values.joinToString()}")
            }
        }

        // Accuracy changes are only logged; they do not change state or filter the samples passed
        // on.
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            sensor?.let {
                val sensorName = when (it.type) {
                    Sensor.TYPE_GYROSCOPE -> "Gyroscope"
                    Sensor.TYPE_ACCELEROMETER -> "Accelerometer"
                    else -> "Unknown"
                }
                InternalLogging.debug(TAG, "$sensorName accuracy changed to: $accuracy")
            }
        }
    }

    /**
     * Initialize the sensor manager and validate the required sensors
     */
    fun initialize(): Boolean {
        // The whole sequence runs under lock, so a concurrent startListening or release cannot act
        // on INITIALIZED before the sensors have been resolved.
        lock.withLock {
            // Claims the transition first; each failure path below resets to UNINITIALIZED so
            // initialize can be retried. A repeat call while INITIALIZED reports success, and any
            // other state, including RUNNING and RELEASED, is refused.
            if (!state.compareAndSet(ManagerState.UNINITIALIZED, ManagerState.INITIALIZED)) {
                val currentState = state.get()
                if (currentState == ManagerState.INITIALIZED) {
                    InternalLogging.warning(TAG, "HARSensorManagerV2 already initialized")
                    return true
                }
                InternalLogging.warning(TAG, "Cannot initialize from state: $currentState")
                return false
            }

            return try {
                val systemService = context.getSystemService(Context.SENSOR_SERVICE)
                // The safe cast yields null instead of throwing when the service is missing or has
                // another type.
                sensorManager = systemService as? SensorManager
                if (sensorManager == null) {
                    InternalLogging.error(TAG, "Failed to get SensorManager from system service")
                    state.set(ManagerState.UNINITIALIZED)
                    return false
                }

                // Get sensors
                gyroscopeSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
                // getDefaultSensor returns null when the device has no sensor of that type, and
                // both sensors are required.
                accelerometerSensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

                // Validate sensors
                if (gyroscopeSensor == null || accelerometerSensor == null) {
                    InternalLogging.error(TAG, "Required sensors not available. " +
                            "Gyroscope: ${gyroscopeSensor != null}, " +
                            "Accelerometer: ${accelerometerSensor != null}")
                    // Lists the device's gyroscope and accelerometer entries to help show which
                    // required sensor is missing.
                    logAvailableSensors()
                    state.set(ManagerState.UNINITIALIZED)
                    return false
                }

                // Device logging
                logDeviceInfo()

                // Verify sensor accessibility
                if (!verifySensorAccessibility()) {
                    // Reached only when a sensor rejected the test registration. An exception
                    // inside the check does not land here, because verifySensorAccessibility
                    // returns true in that case.
                    InternalLogging.error(TAG, "Sensor accessibility verification failed")
                    state.set(ManagerState.UNINITIALIZED)
                    return false
                }

                InternalLogging.info(TAG, "HARSensorManagerV2 initialized successfully")
                return true

            } catch (e: Exception) {
                InternalLogging.error(TAG, "Exception during initialization", e)
                state.set(ManagerState.UNINITIALIZED)
                // Any unexpected exception leaves the manager UNINITIALIZED, the same as the
                // explicit failure paths above.
                false
            }
        }
    }

    /**
     * Start listening with atomic registration (all-or-nothing)
     */
    fun startListening(handler: Handler): Boolean {
        lock.withLock {
            // Only INITIALIZED may start. While REGISTERING the listener drops events, so samples
            // from the first sensor attached are not forwarded until both are registered and
            // RUNNING is set.
            if (!state.compareAndSet(ManagerState.INITIALIZED, ManagerState.REGISTERING)) {
                val currentState = state.get()
                InternalLogging.warning(TAG, "Cannot start listening from state: $currentState")

                // A repeat start while RUNNING returns true without registering again; every other
                // state returns false.
                return when (currentState) {
                    ManagerState.RUNNING -> {
                        InternalLogging.info(TAG, "Already running")
                        true
                    }
                    ManagerState.UNINITIALIZED -> {
                        InternalLogging.error(TAG, "Not initialized. Call initialize() first")
                        false
                    }
                    else -> false
                }
            }

            return try {
                // registerSensors rolls back its own partial registrations before returning false,
                // so a failed start leaves no sensor attached.
                val registrationSuccess = registerSensors(handler)

                if (registrationSuccess) {
                    // Set only after both sensors are attached, so forwarding begins for both at
                    // the same moment.
                    state.set(ManagerState.RUNNING)
                    InternalLogging.info(TAG, "HARSensorManagerV2 started successfully with registration details:")
                    logRunningSensors()
                    true
                } else {
                    state.set(ManagerState.INITIALIZED)
                    InternalLogging.error(TAG, "Failed to start HARSensorManagerV2")
                    logRegistrationFailures()
                    false
                }
            } catch (e: Exception) {
                InternalLogging.error(TAG, "Exception during startListening", e)
                // Cleanup detaches any sensor still marked registered before the state returns to
                // INITIALIZED, leaving the manager ready for another startListening call.
                cleanupPartialRegistrations()
                state.set(ManagerState.INITIALIZED)
                false
            }
        }
    }

    /**
     * Stop listening
     */
    fun stopListening() {
        lock.withLock {
            val currentState = state.get()
            // Calling stop in any state other than RUNNING only logs a warning and changes
            // nothing.
            if (currentState != ManagerState.RUNNING) {
                InternalLogging.warning(TAG, "Cannot stop from state: $currentState")
            } else if (!state.compareAndSet(ManagerState.RUNNING, ManagerState.STOPPING)) {
                InternalLogging.warning(TAG, "State changed during stop operation")
            } else {
                try {
                    unregisterAll()
                    // Returning to INITIALIZED keeps the resolved sensors, so startListening can
                    // be called again without a new initialize.
                    state.set(ManagerState.INITIALIZED)
                    InternalLogging.info(TAG, "HARSensorManagerV2 stopped successfully")
                } catch (e: Exception) {
                    InternalLogging.error(TAG, "Exception during stopListening", e)
                    state.set(ManagerState.INITIALIZED) // Assume stopped despite exception
                }
            }
        }
    }

    /**
     * Release all resources
     */
    fun release() {
        lock.withLock {
            val currentState = state.get()
            if (currentState == ManagerState.RELEASED) {
                InternalLogging.warning(TAG, "Already released")
            } else {
                try {
                    // Stop if running
                    if (currentState == ManagerState.RUNNING) {
                        // Only a RUNNING manager is unregistered here before the sensor references
                        // are dropped.
                        unregisterAll()
                    }

                    // Clear resources
                    sensorManager = null
                    gyroscopeSensor = null
                    accelerometerSensor = null
                    // Once cleared and marked RELEASED, the instance cannot be initialized again,
                    // so listening again needs a new instance.
                    registrations.clear()

                    state.set(ManagerState.RELEASED)
                    InternalLogging.info(TAG, "HARSensorManagerV2 released successfully")

                } catch (e: Exception) {
                    InternalLogging.error(TAG, "Exception during release", e)
                    state.set(ManagerState.RELEASED) // Set to released despite exception
                }
            }
        }
    }

    // ============================================================================
    // Private Helper Methods
    // ============================================================================

    /**
     * Register all sensors as a single atomic operation
     */
    private fun registerSensors(handler: Handler): Boolean {
        // Prepare sensor list
        registrations.clear()
        // The list is rebuilt on every start, so attempt counts and delays describe only this
        // attempt. The order is gyroscope then accelerometer, and registration and rollback both
        // follow it.
        gyroscopeSensor?.let { sensor ->
            registrations.add(
                    SensorRegistrationState(sensor, "Gyroscope", HARSensorManagerV2.SensorType.Gyroscope))
        }
        accelerometerSensor?.let { sensor ->
            registrations.add(
                    SensorRegistrationState(sensor, "Accelerometer", HARSensorManagerV2.SensorType.Accelerometer)
            )
        }

        // Both sensors must be present for all-or-nothing registration; a missing one fails the
        // start before any listener is attached.
        if (registrations.size != 2) {
            InternalLogging.error(TAG, "Expected 2 sensors, found ${registrations.size}")
            return false
        }

        // Calculate optimal delays for all sensors first
        val delayCalculations = registrations.associateWith { state ->
            calculateDelay(samplingRateHz, state.sensor)
        }

        // Log calculations for observability
        logDelayCalculations(delayCalculations)

        // Attempt atomic registration
        return try {
            // Delays for both sensors are computed before any listener is attached, so an error in
            // that step cannot leave one sensor registered.
            registerAtomically(delayCalculations, handler)
        } catch (e: Exception) {
            InternalLogging.error(TAG, "Exception during atomic registration", e)
            cleanupPartialRegistrations()
            false
        }
    }

    /**
     * Register sensors atomically with rollback on failure
     */
    private fun registerAtomically(
        delayCalculations: Map<SensorRegistrationState, DelayCalculationResult>,
        handler: Handler
    ): Boolean {
        // Phase 1: Attempt registration with optimal delays
        for (registrationState in registrations) {
            // Each lookup must happen before its own entry is registered. SensorRegistrationState
            // is a data class whose equals and hashCode include the mutable isRegistered,
            // actualDelay and registrationAttempts, so a changed entry no longer matches its key.
            // The non-null assertion relies on the map having been built from this same list.
            val delayResult = delayCalculations[registrationState]!!

            // On the first failure, sensors registered earlier in the loop are detached. For
            // example, if the accelerometer fails, the gyroscope that was already attached is
            // unregistered.
            if (!registerWithDelay(registrationState, delayResult, handler)) {
                InternalLogging.error(TAG, "Failed to register ${registrationState.sensorName}, rolling back all registrations")
                cleanupPartialRegistrations()
                return false
            }
        }

        // Phase 2: Verify all sensors are registered
        val allRegistered = registrations.all { it.isRegistered }
        // Re-checks the flags set by onRegistered as a second guard before the caller enters
        // RUNNING.
        if (!allRegistered) {
            InternalLogging.error(TAG, "Registration verification failed")
            cleanupPartialRegistrations()
            return false
        }

        return true
    }

    /**
     * Register a single sensor with optimal delay and fallback to safe delay
     */
    private fun registerWithDelay(
        registrationState: SensorRegistrationState,
        delayCalculation: DelayCalculationResult,
        handler: Handler
    ): Boolean {
        // Returning false here counts as a registration failure, which makes registerAtomically
        // roll back the other sensor.
        val sm = sensorManager ?: return false

        // Strategy 1: Try optimal delay first
        if (sm.registerListener(
                sensorEventListener,
                registrationState.sensor,
                delayCalculation.optimalDelay,
                handler
            )) {
            // Success with optimal delay
            registrationState.onRegistered(delayCalculation.optimalDelay)
            InternalLogging.info(TAG, "[${registrationState.sensorName}] Registered with optimal delay: ${delayCalculation.optimalDelay}μs")
            return true
        }

        // Strategy 2: Fallback to safe delay
        registrationState.incrementAttempts()
        // registerListener returns false when the sensor does not accept the registration. The
        // fallback retries once with SENSOR_DELAY_NORMAL, a named platform delay constant that
        // registerListener accepts in place of a microsecond period.
        InternalLogging.warning(TAG, "[${registrationState.sensorName}] Optimal delay failed (${delayCalculation.optimalDelay}μs), trying fallback")

        if (sm.registerListener(
                sensorEventListener,
                registrationState.sensor,
                delayCalculation.fallbackDelay,
                handler
            )) {
            // Success with fallback delay
            registrationState.onRegistered(delayCalculation.fallbackDelay)
            InternalLogging.info(TAG, "[${registrationState.sensorName}] Registered with fallback delay: ${delayCalculation.fallbackDelay}μs")
            return true
        }

        // Complete failure - no more attempts
        registrationState.incrementAttempts()
        // Two rejected calls leave registrationAttempts at 2 and isRegistered false, which is what
        // logRegistrationFailures reports.
        InternalLogging.error(TAG, "[${registrationState.sensorName}] All registration attempts failed")
        return false
    }

    /**
     * Calculate optimal sampling delay based on sensor capabilities
     */
    private fun calculateDelay(samplingRateHz: Float, sensor: Sensor): DelayCalculationResult {
        // Converts the rate to a period in microseconds, truncating: 50 Hz gives 20000 and 60 Hz
        // gives 16666. A rate of 0 divides to float Infinity, which toInt turns into
        // Int.MAX_VALUE.
        val requestedDelay = (1_000_000 / samplingRateHz).toInt()
        val minDelay = sensor.minDelay
        val maxDelay = sensor.maxDelay

        // Handle edge case: sensor doesn't report minDelay
        if (minDelay <= 0) {
            // A minDelay of 0 or less gives no lower bound, so the requested period is used
            // unchanged.
            return DelayCalculationResult(
                requestedDelay = requestedDelay,
                optimalDelay = requestedDelay,
                fallbackDelay = SensorManager.SENSOR_DELAY_NORMAL,
                isAdjusted = false,
                adjustmentReason = null
            )
        }

        // Determine optimal delay
        val optimalDelay: Int
        // When the requested period is shorter than minDelay, the optimal delay becomes minDelay
        // plus 5% of minDelay, truncated. For example, 200 Hz requests 5000μs; with a minDelay of
        // 10000 the result is 10000 + 500 = 10500μs, about 95.2 Hz. Otherwise the requested period
        // is kept.
        val isAdjusted: Boolean
        val adjustmentReason: String?

        if (requestedDelay < minDelay) {
            // Requested sampling rate is too high for this sensor
            optimalDelay = minDelay + (minDelay * 0.05f).toInt()
            isAdjusted = true
            adjustmentReason = "Requested ${samplingRateHz}Hz exceeds sensor capability, " +
                    "adjusted to ${1_000_000f / optimalDelay}Hz (sensor minDelay: ${minDelay}μs)"
        } else {
            optimalDelay = requestedDelay
            isAdjusted = false
            adjustmentReason = null
        }

        // Safe fallback: SENSOR_DELAY_NORMAL
        val fallbackDelay = SensorManager.SENSOR_DELAY_NORMAL

        // The fallback is the same constant in every branch, so only optimalDelay depends on the
        // sensor.
        return DelayCalculationResult(
            requestedDelay = requestedDelay,
            optimalDelay = optimalDelay,
            fallbackDelay = fallbackDelay,
            isAdjusted = isAdjusted,
            adjustmentReason = adjustmentReason
        )
    }

    /**
     * Unregister all registered sensors, falling back to a global unregister on failure
     */
    private fun unregisterAll() {
        try {
            val registeredSensors = registrations.filter { it.isRegistered }

            // Each sensor is unregistered on its own. If any call throws, the catch below removes
            // the listener from every sensor at once.
            registeredSensors.forEach { registration ->
                sensorManager?.unregisterListener(sensorEventListener, registration.sensor)
                registration.isRegistered = false
                InternalLogging.debug(TAG, "Unregistered ${registration.sensorName}")
            }
        } catch (e: Exception) {
            InternalLogging.warning(TAG, "Precise cleanup failed, using global cleanup", e)
            try {
                // The one-argument unregisterListener detaches this listener from all sensors, so
                // every flag can be cleared together.
                sensorManager?.unregisterListener(sensorEventListener)
                registrations.forEach { it.isRegistered = false }
            } catch (cleanupException: Exception) {
                InternalLogging.error(TAG, "Global cleanup also failed", cleanupException)
            }
        }
    }

    /**
     * Cleanup partial registrations after failure
     */
    private fun cleanupPartialRegistrations() {
        val partialRegistrations = registrations.filter { it.isRegistered }

        // Each sensor gets its own try, so one failing unregister does not skip the rest; an entry
        // whose unregister threw stays marked registered.
        partialRegistrations.forEach { registration ->
            try {
                sensorManager?.unregisterListener(sensorEventListener, registration.sensor)
                registration.isRegistered = false
                InternalLogging.debug(TAG, "Cleaned up partial registration for ${registration.sensorName}")
            } catch (exception: Exception) {
                InternalLogging.error(TAG, "Error cleaning up ${registration.sensorName}", exception)
            }
        }
    }

    /**
     * Verify that sensors can actually be accessed
     * Note: For sensor accessibility verification, we use a safe delay instead of the
     * high-frequency delays used during actual data collection, as these are only
     * used for preliminary testing and cleanup immediately after.
     */
    private fun verifySensorAccessibility(): Boolean {
        return try {
            // A separate no-op listener keeps test events away from onSensorChanged and the
            // callback.
            val testListener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent?) {}
                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
            }

            var verifiedCount = 0

            // Test gyroscope accessibility with safe delay for verification only
            gyroscopeSensor?.let { sensor ->
                val registered = sensorManager?.registerListener(
                    testListener,
                    sensor,
                    SensorManager.SENSOR_DELAY_NORMAL  // Safe delay for accessibility test only
                ) ?: false

                // Passing only shows the sensor accepted a listener at SENSOR_DELAY_NORMAL on the
                // default thread; the rate requested later is not tested here.
                if (registered) {
                    sensorManager?.unregisterListener(testListener, sensor)
                    verifiedCount++
                    InternalLogging.debug(TAG, "Gyroscope accessibility test: PASSED (using safe delay)")
                } else {
                    InternalLogging.warning(TAG, "Gyroscope accessibility test: FAILED")
                }
            }

            // Test accelerometer accessibility with safe delay for verification only  
            accelerometerSensor?.let { sensor ->
                val registered = sensorManager?.registerListener(
                    testListener,
                    sensor,
                    SensorManager.SENSOR_DELAY_NORMAL  // Safe delay for accessibility test only
                ) ?: false

                if (registered) {
                    sensorManager?.unregisterListener(testListener, sensor)
                    verifiedCount++
                    InternalLogging.debug(TAG, "Accelerometer accessibility test: PASSED (using safe delay)")
                } else {
                    InternalLogging.warning(TAG, "Accelerometer accessibility test: FAILED")
                }
            }

            // Both sensors must pass, and a single failure makes initialize reset to
            // UNINITIALIZED.
            val success = verifiedCount == 2
            InternalLogging.info(TAG, "Sensor accessibility verification: $verifiedCount/2 sensors accessible")
            success
        } catch (e: Exception) {
            InternalLogging.error(TAG, "Exception during sensor accessibility verification", e)
            InternalLogging.warning(TAG, "Accessibility verification failed, but will attempt actual registration")
            // Don't fail initialization on verification exception - continue with actual registration attempt
            // This allows initialization to succeed even if there are subtle framework issues
            true
        }
    }

    // ============================================================================
    // Logging Helper Methods
    // ============================================================================

    /**
     * Log available sensors on the device
     */
    private fun logAvailableSensors() {
        // Falls back to an empty list when sensorManager is null, and the log then reports 0
        // sensors.
        val allSensors = sensorManager?.getSensorList(Sensor.TYPE_ALL) ?: emptyList()
        InternalLogging.info(TAG, "Available sensors on device: ${allSensors.size}")

        allSensors
            .filter { it.type == Sensor.TYPE_GYROSCOPE || it.type == Sensor.TYPE_ACCELEROMETER }
            .forEach { sensor ->
                val typeName = when (sensor.type) {
                    Sensor.TYPE_GYROSCOPE -> "GYROSCOPE"
                    Sensor.TYPE_ACCELEROMETER -> "ACCELEROMETER"
                    else -> "UNKNOWN"
                }
                InternalLogging.info(TAG, "Found $typeName: ${sensor.name} by ${sensor.vendor}")
            }
    }

    /**
     * Log device and sensor info
     */
    private fun logDeviceInfo() {
        InternalLogging.info(TAG, "Device Info: ${Build.MANUFACTURER} ${Build.MODEL}, " +
                "Android ${Build.VERSION.SDK_INT}, Sampling Rate: ${samplingRateHz}Hz")

        // A minDelay of 0 makes the Hz figure a float division by zero, which logs Infinity
        // instead of throwing.
        gyroscopeSensor?.let { sensor ->
            InternalLogging.info(TAG, "Gyroscope: ${sensor.name}, vendor: ${sensor.vendor}, " +
                    "version: ${sensor.version}, minDelay: ${sensor.minDelay}μs " +
                    "(max ${1_000_000f / sensor.minDelay}Hz), maxDelay: ${sensor.maxDelay}μs, " +
                    "power: ${sensor.power}mA")
        }

        accelerometerSensor?.let { sensor ->
            InternalLogging.info(TAG, "Accelerometer: ${sensor.name}, vendor: ${sensor.vendor}, " +
                    "version: ${sensor.version}, minDelay: ${sensor.minDelay}μs " +
                    "(max ${1_000_000f / sensor.minDelay}Hz), maxDelay: ${sensor.maxDelay}μs, " +
                    "power: ${sensor.power}mA")
        }
    }

    /**
     * Log delay calculations for observability
     */
    private fun logDelayCalculations(calculations: Map<SensorRegistrationState, DelayCalculationResult>) {
        InternalLogging.info(TAG, "Delay calculation results:")
        // Entries come out in registration order, because associateWith builds an
        // insertion-ordered map.
        calculations.forEach { (registrationState, calculation) ->
            InternalLogging.info(TAG, "[${registrationState.sensorName}] " +
                    "requested: ${calculation.requestedDelay}μs, " +
                    "optimal: ${calculation.optimalDelay}μs, " +
                    "fallback: ${calculation.fallbackDelay}μs, " +
                    "adjusted: ${calculation.isAdjusted}")

            // adjustmentReason is non-null exactly when isAdjusted is true, since calculateDelay
            // sets both together in every branch.
            if (calculation.isAdjusted) {
                InternalLogging.warning(TAG, "[${registrationState.sensorName}] ${calculation.adjustmentReason}")
            }
        }
    }

    /**
     * Log running sensors with actual parameters
     */
    private fun logRunningSensors() {
        // Lists only the sensors whose registration succeeded, each with the delay that
        // registerListener accepted.
        registrations
            .filter { it.isRegistered }
            .forEach { registrationState ->
                InternalLogging.info(TAG, "[${registrationState.sensorName}] ✓ Running with ${registrationState.actualDelay}μs " +
                        "(${1_000_000f / registrationState.actualDelay}Hz)")
            }
    }

    /**
     * Log registration failures for debugging
     */
    private fun logRegistrationFailures() {
        InternalLogging.error(TAG, "Registration failure analysis:")
        // registerAtomically rolls back before this runs. registrationAttempts tells a sensor that
        // was never tried (0) from one that failed both delays (2) or one that succeeded and was
        // then rolled back (1 or 2).
        registrations.forEach { registration ->
            InternalLogging.error(TAG, "[${registration.sensorName}] " +
                    "registered: ${registration.isRegistered}, " +
                    "attempts: ${registration.registrationAttempts}")
        }
    }

    // ============================================================================
    // Public Utility Methods
    // ============================================================================

    /**
     * Get current manager state for debugging
     */
    fun getStateName(): String = state.get().name

    companion object {
        /**
         * Log tag shared by every message this class writes.
         */
        private const val TAG = "HARSensorManagerV2"
    }
}
