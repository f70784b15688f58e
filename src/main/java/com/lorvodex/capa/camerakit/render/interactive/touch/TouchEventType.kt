/*
 * Names the three touch phases; value() returns each one's display string.
 */
package com.lorvodex.capa.camerakit.render.interactive.touch

enum class TouchEventType(private val type: String) {
    DOWN("Down"),
    MOVE("Move"),
    UP("Up");

    fun value(): String {
        return type
    }
}
