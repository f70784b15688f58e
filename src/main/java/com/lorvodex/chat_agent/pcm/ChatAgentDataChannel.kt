package com.lorvodex.chat_agent.pcm

/**
 * Data Channel Interface.
 * Implement this interface to define your own data channel.
 */
interface ChatAgentDataChannel {
    /**
     *  Data Channel Value
     */
    val value: String

    /**
     * Default Data Channel.
     */
    object Default : ChatAgentDataChannel {
        /**
         * Fixed value shared by every use of this singleton channel.
         */
        private const val defaultValue = "default"
        override val value = defaultValue
    }
}
