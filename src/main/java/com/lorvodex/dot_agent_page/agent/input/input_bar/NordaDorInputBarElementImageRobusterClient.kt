/*
 * Holds one upload client, built on first access and shared by every receiver instance.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.uploader.api.RobusterClient

/** 图片上传配置 */
internal val NordaDorInputBarElement.imageRobusterClient: RobusterClient by lazy {
    RobusterClient(
        15,
        "image"
    )
}
