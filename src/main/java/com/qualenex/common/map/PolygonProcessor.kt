package com.qualenex.common.map

/**
 * Tells whether a point lies in China by ray casting against coarse outlines (longitude, latitude
 * pairs) of the mainland, Hainan and Taiwan; good enough to choose a map app, not a border test.
 */
class PolygonProcessor {

    fun insideChina(gps: Gps): Boolean {
        return REGIONS.any { inside(gps.longitude, gps.latitude, it) }
    }

    private fun inside(x: Double, y: Double, polygon: DoubleArray): Boolean {
        var result = false
        val n = polygon.size / 2
        var j = n - 1
        for (i in 0 until n) {
            val xi = polygon[2 * i]
            val yi = polygon[2 * i + 1]
            val xj = polygon[2 * j]
            val yj = polygon[2 * j + 1]
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                result = !result
            }
            j = i
        }
        return result
    }

    companion object {
        private val MAINLAND = doubleArrayOf(
            73.5, 39.5, 79.0, 45.0, 82.5, 47.2, 87.5, 49.2, 90.5, 47.8, 96.0, 42.7, 105.0, 41.6,
            111.5, 45.0, 116.0, 47.0, 119.5, 50.0, 122.0, 53.5, 127.0, 53.0, 135.0, 48.4, 131.0, 42.8,
            124.5, 40.0, 122.0, 38.5, 122.5, 30.5, 121.0, 25.0, 117.0, 23.0, 111.0, 21.0, 108.0, 21.5,
            106.5, 22.5, 103.5, 22.5, 101.5, 21.2, 98.5, 24.0, 97.5, 28.0, 92.0, 27.8, 88.0, 27.5,
            81.0, 30.0, 78.5, 32.5, 75.0, 37.0
        )
        private val HAINAN = doubleArrayOf(108.5, 18.1, 111.1, 18.1, 111.1, 20.2, 108.5, 20.2)
        private val TAIWAN = doubleArrayOf(119.9, 21.8, 122.1, 21.8, 122.1, 25.4, 119.9, 25.4)
        private val REGIONS = listOf(MAINLAND, HAINAN, TAIWAN)
    }
}
