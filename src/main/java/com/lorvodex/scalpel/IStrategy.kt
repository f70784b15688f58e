package com.lorvodex.scalpel

/**
 * Computes a water level for the plugin given at construction.
 */
abstract class IStrategy(val plugin: ScalpelPlugin) {
    abstract fun getWaterLevel(): WaterLevel
}
