/*
 * Pairs an optional match rule with an optional list of pre-request items; either may be null.
 */
package com.lorvodex.rn.bridge.prerequest.entities

data class PreRequests(
    val matchRule: String?,
    val requests: List<PreRequestsItem>?
)
