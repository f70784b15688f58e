/*
 * Builds the hitl_resume map sent back for a location decision, at schema version 1.
 */
package com.lorvodex.dot_agent_page.manager

object DotsLocationAuthorizationInteract {
    fun buildHitlResume(
        hitlId: String,
        decision: String,
        data: DotsLocationAuthorizationData?,
        reasonCode: String?
    ): Map<String, Any> =
        buildMap {
            put("action", "hitl_resume")
            put("schema_version", 1)
            put("hitl_id", hitlId)
            put("decision", decision)
            put("type", "location")
            // Location fields appear only when data is given; a blank userLocation is left out,
            // and the coordinate goes in as a JSON string, not a nested object.
            data?.let {
                it.userLocation?.takeIf { value -> value.isNotBlank() }?.let { value -> put("user_location", value) }
                put("user_coordinate", it.userCoordinate.coordinateToJson())
            }
            reasonCode?.let { put("reason_code", it) }
        }
}
