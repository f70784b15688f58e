/*
 * Builds a track client on the manager's context with the manager's lifecycle callback attached;
 * sportManager must be set before invoke.
 */
package com.lorvodex.redmap.basepoimap.sport

import com.lorvodex.redmap.basepoimap.sport.track.client.RedMapTrackClient

class RedMapTrackClientFactory(
) : () -> RedMapTrackClient {
    lateinit var sportManager: XYMapSportManager

    override fun invoke(): RedMapTrackClient {
        return RedMapTrackClient(sportManager.context).apply {
            setCallback(sportManager.trackLifecycleCallback)
        }
    }


}
