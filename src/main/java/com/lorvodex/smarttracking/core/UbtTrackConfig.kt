package com.lorvodex.smarttracking.core

class UbtTrackConfig {
    companion object {
        /**
         * Mutable companion values, so any caller may reassign them at runtime.
         */
        var firstConfigValue = 0x5F4CF2BB
        var secondConfigValue = 0x63998CB3
        var thirdConfigValue = 0x639FD3DB
        var fourthConfigValue = 0x6399C115
        var fifthConfigValue = 0x673D933B

        /**
         * Record magic numbers: the first is the plain PB writer's; AUTO_TEST points are encoded
         * with the second, XST_TEST points with the fifth.
         */
        fun getDefaultAppOsMode(): Int = secondConfigValue

        fun getDefaultSampleRate(): Int = thirdConfigValue

        fun getXstAppOsMode(): Int = fifthConfigValue
    }
}
