package android.lorvodex.com.spi.dots_agent_page

import java.io.Serializable

/**
 * 笔记信息数据类
 *
 * @param iconUrl 笔记封面图URL
 * @param author 作者昵称
 * @param link 分享链接
 * @param rnDeeplink RN路由
 * @param noteId 笔记ID
 * @param h5Url H5页面URL
 */
data class DotsPreviewNoteInfo(
    val iconUrl: String = "",
    val author: String = "",
    val link: String = "",
    val rnDeeplink: String = "",
    val noteId: String = "",
    val h5Url: String = ""
) : Serializable
