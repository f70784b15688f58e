/*
 * Builds the SensorEventHelper for MapUserLocation's lazy property, throttled with
 * setMinInterval(50), and forwards each reported angle to owner.updateAngle.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import com.lorvodex.redmap.basepoimap.utils.SensorEventHelper
import com.lorvodex.utils.XYUtilsCenter

internal class SensorHelperFactory(
    private val owner: MapUserLocation
) :
    () -> SensorEventHelper {
    override fun invoke(): SensorEventHelper = SensorEventHelper(XYUtilsCenter.d()).apply {
        setMinInterval(50)
        setListener { angle -> owner.updateAngle(angle) }
    }
}
