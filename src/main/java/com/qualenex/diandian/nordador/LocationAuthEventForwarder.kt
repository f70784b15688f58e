/*
 * Callback that relays each location authorization event to the activity's
 * onLocationAuthorizationEvent. It holds the activity for as long as the forwarder is referenced
 * and skips the call when PatchProxy reports it handled.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationEvent
import com.lorvodex.robust.PatchProxy

    class LocationAuthEventForwarder(private val activity: NordaDorPageActivity) : (DotsLocationAuthorizationEvent) -> Unit {
        public override fun invoke(event: DotsLocationAuthorizationEvent) {
        val onLocationAuthorizationEvent = event
        if (PatchProxy.proxyVoid1Para(onLocationAuthorizationEvent, this, LocationAuthEventForwarder::class.java, 89204)) return
            activity.onLocationAuthorizationEvent(onLocationAuthorizationEvent)
        }
    }
