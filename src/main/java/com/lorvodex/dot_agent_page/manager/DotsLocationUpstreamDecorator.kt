/*
 * Rewrites the location fields of an outgoing extra map from a snapshot. A map whose action is
 * hitl_resume is left untouched. Otherwise geo, user_location and user_coordinate are removed
 * first. A valid snapshot then adds its non-blank address as user_location and its coordinates,
 * tagged GCJ02, as user_coordinate. A null or invalid snapshot therefore leaves the map with no
 * location fields.
 */
package com.lorvodex.dot_agent_page.manager

import com.qualenex.diandian.nordador.util.log

internal object DotsLocationUpstreamDecorator {
    fun decorate(
        extra: MutableMap<String, Any?>,
        snapshot: DotsLocationSnapshot?,
    ) {
        if (extra["action"] == "hitl_resume") {
            log.infoWithTag(
                "dian-DotsLocationUpstream",
                "decorate: skipped hitl resume extra",
            )
            return
        }

        extra.remove("geo")
        extra.remove("user_location")
        extra.remove("user_coordinate")

        val validSnapshot = snapshot?.takeIf { it.isValid }
        validSnapshot?.userLocation
            ?.takeIf { it.isNotBlank() }
            ?.let { extra["user_location"] = it }
        if (validSnapshot != null) {
            extra["user_coordinate"] = DotsLocationAuthorizationCoordinate(
                validSnapshot.latitude,
                validSnapshot.longitude,
                "GCJ02",
            ).coordinateToJson()
        }

        log.infoWithTag(
            "dian-DotsLocationUpstream",
            "decorate: hasValidSnapshot=${validSnapshot != null}, hasUserLocation=${!validSnapshot?.userLocation.isNullOrBlank()}, coordinateAttached=${extra.containsKey("user_coordinate")}",
        )
    }
}
