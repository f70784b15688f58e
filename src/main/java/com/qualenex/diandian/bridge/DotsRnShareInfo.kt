/*
 * Holds one normalised share payload: parse pulls the link, title, description and cover out of a
 * loosely keyed map, and toShareUrlBean turns them into the bean that the share channels take.
 * Every field is a non-null string, left blank when no key supplied a value.
 */
package com.qualenex.diandian.bridge

import com.qualenex.diandian.bean.ShareUrlBean
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/** 缓存中的 setShareInfo 数据。 */
data class DotsRnShareInfo(
    val title: String,
    val description: String,
    val linkUrl: String,
    val coverUrl: String
) {
    fun toShareUrlBean(): ShareUrlBean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsRnShareInfo::class.java, 55843)
        if (result.isSupported) {
            return result.result as ShareUrlBean
        }
        // A blank coverUrl becomes a null summaryImgUrl rather than an empty string. Title and
        // description fill both the page and share fields.
        return ShareUrlBean(
            url = linkUrl,
            title = title,
            description = description,
            summaryTitle = title,
            summaryContent = description,
            summaryImgUrl = coverUrl.ifBlank { null }
        )
    }

    companion object {
        /** 容错解析：按顺序取几个常见命名中第一个非空白的值；没有链接时返回 null。 */
        fun parse(params: Map<String, Any?>): DotsRnShareInfo? {
            val result: PatchProxyResult = PatchProxy.proxy1Para(params, this, Companion::class.java, 55553)
            if (result.isSupported) {
                return (result.result as DotsRnShareInfo?)
            }
            // The link is checked first, and without it nothing else is read; for example,
            // {"link": " ", "url": "a"} skips the blank link and takes "a".
            val linkUrl = firstNonEmpty(params, "linkurl", "link", "url")
            if (linkUrl.isBlank()) return null
            val title = firstNonEmpty(params, "title")
            val description = firstNonEmpty(params, "content", "description", "desc")
            val coverUrl = firstNonEmpty(params, "imageurl", "coverUrl", "image")
            return DotsRnShareInfo(title, description, linkUrl, coverUrl)
        }

        fun firstNonEmpty(params: Map<String, Any?>, vararg keys: String): String {
            val result: PatchProxyResult = PatchProxy.proxy2Para(params, keys, this, Companion::class.java, 55557)
            if (result.isSupported) {
                return result.result as String
            }
            for (key in keys) {
                // A non-string value such as a number counts as absent, and a blank string falls
                // through to the next key; with no match, the result is the empty string.
                val v = (params[key] as? String)
                if (!v.isNullOrBlank()) return v
            }
            return ""
        }
    }
}
