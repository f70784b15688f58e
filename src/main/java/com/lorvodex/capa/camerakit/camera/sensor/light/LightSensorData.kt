/*
 * Snapshot of the newest light reading and the running average at that moment.
 */
package com.lorvodex.capa.camerakit.camera.sensor.light

data class LightSensorData(val currentStrength: Float, val averageStrength: Float)
