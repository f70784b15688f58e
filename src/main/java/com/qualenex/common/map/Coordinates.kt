package com.qualenex.common.map

/**
 * Holds the same point in two datums: WGS-84, and the GCJ-02 that is used inside China.
 */
class Coordinates(
    private val wgs84: CoorUnit,
    private val gcj02: CoorUnit
) {
    fun getGcj02(): CoorUnit {
        return gcj02
    }

    fun getWgs84(): CoorUnit {
        return wgs84
    }
}
