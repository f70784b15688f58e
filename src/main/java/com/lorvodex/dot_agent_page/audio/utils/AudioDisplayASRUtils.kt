package com.lorvodex.dot_agent_page.audio.utils

class AudioDisplayASRUtils {
    public interface ErrorStatusListener {
    }

    companion object {
        // A static instance of the utility class.
        @JvmField
        val instance = AudioDisplayASRUtils()

        /**
         * Starts at -1 and is mutable shared state visible to all callers.
         */
        @JvmField
        var errorCode: Int = -1

        /**
         * Result text
         */
        @JvmField
        var resultText: String = ""
    }
}
