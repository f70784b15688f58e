/*
 * Serializes a coordinate to a JSON string with latitude, longitude and type.
 */
package com.lorvodex.dot_agent_page.manager

internal fun DotsLocationAuthorizationCoordinate.coordinateToJson(): String =
    DotsLocationAuthorizationJson.gson.toJson(this)
