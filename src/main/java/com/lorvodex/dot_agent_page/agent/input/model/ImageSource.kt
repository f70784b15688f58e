/*
 * Lists the image sources; toApiValue sends the lowercase enum name, for example camera.
 */
package com.lorvodex.dot_agent_page.agent.input.model

/**
 * 图片来源
 */
enum class ImageSource {
    CAMERA,
    ALBUM;

    fun toApiValue(): String = name.lowercase()
}
