package com.lorvodex.net.gen.model

/**
 * Members of IJarvisTemplateTagInfoDTO that its model classes implement.
 */
interface IJarvisTemplateTagInfoDTO {
    val id: Int?
    val name: String?
}
