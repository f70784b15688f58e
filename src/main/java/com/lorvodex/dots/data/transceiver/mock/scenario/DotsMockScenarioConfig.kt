/*
 * A named mock scenario whose frames are played in list order.
 */
package com.lorvodex.dots.data.transceiver.mock.scenario

internal data class DotsMockScenarioConfig(
    val name: String,
    val frames: List<DotsMockFrameConfig>
)
