/*
 * Function object that hands each location snapshot it receives straight to the given updater and
 * returns nothing.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dot_agent_page.manager.DotsLocationDataUpdater
import com.lorvodex.dot_agent_page.manager.DotsLocationSnapshot

internal class LocationSnapshotForwarder(
    private val updater: DotsLocationDataUpdater,
) : Function1<DotsLocationSnapshot, Unit> {
    override fun invoke(snapshot: DotsLocationSnapshot) {
        updater.update(snapshot)
    }
}
