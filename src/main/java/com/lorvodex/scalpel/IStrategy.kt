package com.lorvodex.scalpel

/**
 * Computes a water level for the plugin given at construction (null for a strategy made without one).
 */
abstract class IStrategy(val plugin: ScalpelPlugin?) {
    abstract fun getWaterLevel(): WaterLevel
}
