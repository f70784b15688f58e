/*
 * Outcome codes returned by InputBar and FeatureScope command methods.
 */
package com.lorvodex.dots.input.api

enum class CommandResult {
    Applied,
    Unsupported,
    Busy,
    Conflict,
    Closed,
    Invalid,
    Cancelled
}
