/*
 * Events adaptDownlink emits: Requested for a pending location request, Updated for update
 * actions.
 */
package com.lorvodex.dot_agent_page.manager

sealed interface DotsLocationAuthorizationEvent {
    data class Requested(val request: DotsLocationAuthorizationRequest) : DotsLocationAuthorizationEvent
    data class Updated(val request: DotsLocationAuthorizationRequest) : DotsLocationAuthorizationEvent
}
