package com.lorvodex.dot_agent_page.agent.input.input_bar

/**
 * Voice mode of the input bar; [str] is the mode's string value.
 */
enum class NordaDorPageInputVoiceMode(val str: String) {
    /**
     * Each constant carries its lowercase string value in str.
     */
    NONE("none"),
    NORMAL("normal"),
    AI("ai"),
}
