/*
 * Pairs one place's WGS-84 and GCJ-02 coordinates, which GoogleMap chooses between.
 */
package com.qualenex.common.map

class Coordinates(
    val wgs84: CoorUnit,
    val gcj02: CoorUnit
) {
}
