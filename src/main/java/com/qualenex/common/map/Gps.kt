package com.qualenex.common.map

/**
 * A WGS-84 point in degrees, as the region check takes it.
 */
data class Gps(val latitude: Double, val longitude: Double)
