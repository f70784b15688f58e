package com.lorvodex.blade.logging

/**
 * Log levels supported by Blade logging system.
 */
public sealed class LogLevel(public val value: Int) {

    /**
     * Values rise with severity from 0 to 5 and must match fromValue and the numbers listed for
     * BladeLogger.log(Int, ...).
     */
    public object VERBOSE : LogLevel(0)
    public object DEBUG : LogLevel(1)
    public object INFO : LogLevel(2)
    public object WARNING : LogLevel(3)
    public object ERROR : LogLevel(4)
    public object FATAL : LogLevel(5)

    public companion object {
        /**
         * Convert an integer value to the corresponding LogLevel.
         *
         * @param value The integer log level value
         * @return The corresponding LogLevel, defaults to INFO for unknown values
         */
        @JvmStatic
        public fun fromValue(value: Int): LogLevel {
            // Unknown values, including negatives, become INFO, so fromValue(x).value equals x
            // only for 0..5.
            return when (value) {
                0 -> VERBOSE
                1 -> DEBUG
                2 -> INFO
                3 -> WARNING
                4 -> ERROR
                5 -> FATAL
                else -> INFO
            }
        }
    }
}
