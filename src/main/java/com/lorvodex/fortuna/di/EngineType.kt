package com.lorvodex.fortuna.di

internal enum class EngineType {
    /**
     * Blade is the only declared engine type.
     */
    Blade,
}
