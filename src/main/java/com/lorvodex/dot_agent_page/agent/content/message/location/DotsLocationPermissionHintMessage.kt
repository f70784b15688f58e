/*
 * Models a location-permission hint card as a DotsMessage with a fixed type string, whose id is
 * derived from the hitl id.
 */
package com.lorvodex.dot_agent_page.agent.content.message.location

import com.lorvodex.dots.message.DotsMessage

/**
 * 位置权限提示卡
 */
class DotsLocationPermissionHintMessage(
    private val hitlId: String,
    val hintText: String,
    val actionText: String
) : DotsMessage(
    buildHitlId(hitlId),
    emptyList(),
    "location_permission_hint",
    ""
) {
    companion object {
        /**
         * Lives in the companion so the superclass constructor call can use it; for example, "42"
         * gives "dots-location-permission-42".
         */
        fun buildHitlId(hitlId: String): String = "dots-location-permission-$hitlId"
    }
}
