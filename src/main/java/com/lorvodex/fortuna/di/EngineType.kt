/*
 * Enumerates engine types; Blade is the only constant currently declared.
 */
package com.lorvodex.fortuna.di

enum class EngineType {
    Blade,
}
