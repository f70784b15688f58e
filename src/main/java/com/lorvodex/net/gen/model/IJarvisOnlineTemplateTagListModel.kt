package com.lorvodex.net.gen.model

/**
 * Members of IJarvisOnlineTemplateTagListModel that its model classes implement.
 */
interface IJarvisOnlineTemplateTagListModel {
    val templateTagList: Array<JarvisTemplateTagInfoDTO>?
}
