/*
 * Names the four sensors whose readings SensorInput can carry.
 */
package com.lorvodex.capa.camerakit.render.interactive.sensor

enum class SensorType {
    ACCELEROMETER,
    GYROSCOPE,
    GRAVITY,
    GAME_ROTATION_VECTOR
}
