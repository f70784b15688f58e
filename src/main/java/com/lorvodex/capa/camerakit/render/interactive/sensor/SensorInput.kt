/*
 * One sensor reading: which sensor it came from, its values and the event timestamp.
 */
package com.lorvodex.capa.camerakit.render.interactive.sensor

data class SensorInput(
    val sensorType: SensorType,
    val value: FloatArray?,
    val timestamp: Long
)
