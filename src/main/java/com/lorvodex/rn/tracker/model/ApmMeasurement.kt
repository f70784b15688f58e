package com.lorvodex.rn.tracker.model

/**
 * A front-end APM model; its measurement name picks the tracker it is reported through.
 */
interface ApmMeasurement {
    fun getMeasurementName(): String
}
