/*
 * Lists the kinds of client state a renderer provider can supply and maps the engine's requested
 * status onto them.
 */
package com.lorvodex.capa.camerakit.render.interactive

import com.zeus.zeusengine.ZeusMessage.RequireClientStatusMessage

enum class ResourceType {
    GESTURE,
    RECORD_STATE,
    CAMERA_FACING_STATE,
    SENSOR;

    companion object {
        fun fromStatus(state: RequireClientStatusMessage.Status): ResourceType? {
            // Only the GESTURE status has a mapping; every other status yields null, which callers
            // treat as nothing to toggle.
            return when (state) {
                RequireClientStatusMessage.Status.GESTURE -> {
                    GESTURE
                }
                else -> null
            }
        }
    }
}
