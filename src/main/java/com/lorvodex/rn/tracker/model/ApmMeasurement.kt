package com.lorvodex.rn.tracker.model

/**
 * Marker type with no members. Each model declares its own measurementName.
 */
interface ApmMeasurement {
}
