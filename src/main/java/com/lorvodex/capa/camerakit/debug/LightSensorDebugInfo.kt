/*
 * Debug entry printing the current and average light strength, read from the sensor data each time
 * toString runs.
 */
package com.lorvodex.capa.camerakit.debug

import com.lorvodex.capa.camerakit.camera.sensor.light.LightSensorData

class LightSensorDebugInfo(private val lightSensorData: LightSensorData) : IDebugInfo {

    override val debugLabel: String
        get() = "light sensor : "

    override fun toString(): String {
        return debugLabel + "cur:" + lightSensorData.currentStrength + " " + "avg:" + lightSensorData.averageStrength
    }

}
