/*
 * Forwards each accelerometer or gyroscope reading to the service's sensor fusion inside a
 * coroutine on the active session's scope. A reading that arrives with no session or no scope is
 * dropped.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.har.core.HARSensorManagerV2
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.launch

internal class HARServiceSensorDataCallback
    : HARSensorManagerV2.SensorDataCallback
{
    // Must be assigned before the first reading arrives, or reading it throws
    // UninitializedPropertyAccessException.
    lateinit var service: HARService

    override fun onSensorData(
        timestamp: Long,
        sensorType: HARSensorManagerV2.SensorType,
        x: Float,
        y: Float,
        z: Float
    ) {
        // If the proxy reports it handled the call, the normal body is skipped.
        if (PatchProxy.proxyVoid5Para(
                timestamp,
                sensorType,
                x,
                y,
                z,
                this,
                HARServiceSensorDataCallback::class.java,
                23955
            )
        ) {
            return
        }
        val session = service.sessionContext ?: return
        val scope = session.scope ?: return
        // Each reading gets its own coroutine, so the scope's dispatcher decides the order; a null
        // sensorFusion makes the coroutine do nothing.
        scope.launch {
            when (sensorType) {
                HARSensorManagerV2.SensorType.Accelerometer -> service.sensorFusion?.onAccelerometer(timestamp, x, y, z)
                HARSensorManagerV2.SensorType.Gyroscope -> service.sensorFusion?.onGyroscope(timestamp, x, y, z)
            }
        }
    }
}
