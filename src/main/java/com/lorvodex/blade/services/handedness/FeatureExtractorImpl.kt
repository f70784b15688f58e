/*
 * Reduces a TouchSession's points to one FeatureVector of position, spread, speed and direction
 * statistics. extract maps each point's normalizedX, normalizedY and timestamp into per-axis lists
 * and per-step speed and direction lists. It then takes the means, deviations, ranges, extremes
 * and endpoints of those lists. An empty session returns defaultFeatures instead.
 */
package com.lorvodex.blade.services.handedness

import kotlin.math.pow
import kotlin.math.sqrt

class FeatureExtractorImpl : FeatureExtractor {

    val primaryTable: List<Double> = listOf(
        0.06736111,0.06736111,0.06736111,0.07141294,0.0753427,
        0.07897588,0.08216508,0.08552246,0.09044506,0.09397515,
        0.09747179,0.100855395,0.104594365,0.10772479,0.11048177,
        0.11283366,0.11485279,0.116407156,0.11798593,0.11952854,
        0.120767325,0.12181351,0.12297273,0.12433268,0.12593769,
        0.12774071,0.12950575,0.13187301,0.13514721,0.13856427,
        0.14235388,0.14682347,0.15197663,0.15863264,0.15677084
    )

    val secondaryTable: List<Double> = listOf(
        0.91353625,0.91353625,0.91353625,0.90556777,0.8984847,
        0.89347965,0.8893866,0.88551366,0.8808345,0.87777746,
        0.8743595,0.870971,0.8674059,0.86400396,0.86063284,
        0.8578351,0.8551795,0.85290337,0.85066813,0.84826046,
        0.84582245,0.8429501,0.83998626,0.8365742,0.8332089,
        0.8300393,0.82644045,0.822137,0.8171964,0.81182283,
        0.80656934,0.80057293,0.79335034,0.78545773,0.7876457
    )

    /**
     * sessionLength is the point count as a Float; every other field is a statistic of one of the
     * lists built below.
     */
    override fun extract(session: TouchSession): FeatureVector {
        primaryTable.zip(secondaryTable)
        val points = session.points
        if (points.isEmpty()) return defaultFeatures()
    
        // 计算归一化坐标的统计特征
        val xList = points.map { it.normalizedX }
        val yList = points.map { it.normalizedY }
        // The speed and direction lists start with 0f for the first point, so their means are
        // diluted by one entry: points (0,0) then (0.3,0.4) give direction X values [0, 0.6] and
        // meanDirX 0.3, not 0.6.
        val speeds = speeds(points)
        val directionsX = directionX(points)
        val directionsY = directionY(points)
    
        return FeatureVector(
            meanX = xList.average().toFloat(),
            meanY = yList.average().toFloat(),
            stdX = stdDev(xList),
            stdY = stdDev(yList),
            xRange = (xList.maxOrNull() ?: 0f) - (xList.minOrNull() ?: 0f),
            yRange = (yList.maxOrNull() ?: 0f) - (yList.minOrNull() ?: 0f),
            xStart = xList.firstOrNull() ?: 0f,
            yStart = yList.firstOrNull() ?: 0f,
            xEnd = xList.lastOrNull() ?: 0f,
            yEnd = yList.lastOrNull() ?: 0f,
            meanVelocity = speeds.average().toFloat(),
            maxVelocity = speeds.maxOrNull() ?: 0f,
            meanDirX = directionsX.average().toFloat(),
            meanDirY = directionsY.average().toFloat(),
            sessionLength = points.size.toFloat()
        )
    }

    /**
     * Each entry after the first is dx divided by the step length, which is the x part of the unit
     * direction and lies in [-1, 1]. For the step above, 0.3 / 0.5 = 0.6. An empty or single-point
     * list yields [0f].
     */
    fun directionX(points: List<TouchPoint>): List<Float> {
        if (points.isEmpty()) return listOf(0f)
        if (points.size == 1) return listOf(0f)
    
        val result = mutableListOf<Float>()
        result.add(0f)
    
        for (i in 1 until points.size) {
            val prev = points[i - 1]
            val curr = points[i]
    
            // 计算 dx 和 dy
            val dx = curr.normalizedX - prev.normalizedX
            val dy = curr.normalizedY - prev.normalizedY
    
            // 计算欧几里得距离
            val distance = sqrt(dx.pow(2) + dy.pow(2))
    
            // 计算 directionX，避免除以零
            val directionX = if (distance > 0) dx / distance else 0f
    
            result.add(directionX)
        }
    
        return result
    }

    /**
     * Walks the points the same way as directionX but keeps dy over the step length, so (0,0) to
     * (0.3,0.4) gives 0.4 / 0.5 = 0.8.
     */
    fun directionY(points: List<TouchPoint>): List<Float> {
        if (points.isEmpty()) return listOf(0f)
        if (points.size == 1) return listOf(0f)
        val result = mutableListOf<Float>()
        result.add(0f)
    
        for (i in 1 until points.size) {
            val prev = points[i - 1]
            val curr = points[i]
            // 计算 dx 和 dy
            val dx = curr.normalizedX - prev.normalizedX
            val dy = curr.normalizedY - prev.normalizedY
            // 计算欧几里得距离
            val distance = sqrt(dx.pow(2) + dy.pow(2))
            // 计算 directionY，避免除以零
            val directionY = if (distance > 0) dy / distance else 0f
            result.add(directionY)
        }
        return result
    }

    /**
     * Divides by the count, not the count minus one: [0, 1] has mean 0.5, variance 0.25 and result
     * 0.5. The work is done in Double, and only the result is narrowed to Float.
     */
    fun stdDev(values: List<Float>): Float {
        if (values.isEmpty()) return 0f
        val mean = values.average()
        val variance = values.map { (it - mean).pow(2) }.sum() / values.size
        return sqrt(variance).toFloat()
    }

    /**
     * Each step's speed is its straight-line normalized distance over the timestamp gap; the first
     * entry is 0f.
     */
    fun speeds(points: List<TouchPoint>): List<Float> {
        if (points.isEmpty()) return listOf(0f)
        if (points.size == 1) return listOf(0f)
        val result = mutableListOf<Float>()
        result.add(0f)
        for (i in 1 until points.size) {
            val prev = points[i - 1]
            val curr = points[i]
            val distance =
                sqrt((curr.normalizedX - prev.normalizedX).pow(2) + (curr.normalizedY - prev.normalizedY).pow(
                    2
                ))
            // An equal or decreasing timestamp is clamped to a gap of 1, so a 0.5 step with a gap
            // of 0 gives speed 0.5 instead of a division by zero.
            val timeDiff = (curr.timestamp - prev.timestamp).coerceAtLeast(1L)
            result.add(distance / timeDiff)
        }
        return result
    }

    /**
     * The fifteen values are positional and follow FeatureVector's constructor order; six are 0.5
     * and the other nine are 0.
     */
    fun defaultFeatures(): FeatureVector = FeatureVector(
        0.5f, 0.5f, 0f, 0f, 0f, 0f,
        0.5f, 0.5f, 0.5f, 0.5f,
        0f, 0f, 0f, 0f, 0f
    )
}
