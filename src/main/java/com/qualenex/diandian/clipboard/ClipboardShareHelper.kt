/*
 * A singleton that reads the first clipboard item as text and extracts links matching a fixed set
 * of patterns. It also remembers which clipboard content was last handled, so the same content
 * doesn't trigger a repeat prompt. That memory is a single MD5 hex string stored in the default
 * XhsKV under one key. markContentConsumed writes it, and isContentConsumed compares against it,
 * both hashing through generateClipboardKey. Because only one value is kept, marking new content
 * replaces the previous record.
 */
package com.qualenex.diandian.clipboard

import android.content.ClipboardManager
import android.content.Context
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.xhsstorage.XhsKV
import java.security.MessageDigest
import kotlin.text.Charsets
import kotlin.text.Regex

/**
 * 剪切板分享助手
 *
 * 负责从剪切板内容中提取各种格式的 share 链接。
 */
object ClipboardShareHelper {

    /** KV key：记录上次消费过的剪切板内容 */
    private const val KV_CLIPBOARD_LAST_CONSUMED_CONTENT = "clipboard_last_consumed_content"

    /**
     * 支持的链接正则模式（页面链接可带 query 参数）
     *
     * 包含以下模式：
     * - 短链
     * - 笔记页、探索页
     * - 分享页
     * - 用户主页
     * - POI 页
     * - 商品页
     */
    private val linkPatterns = listOf(
        // 短链
        Regex("""https?://xhslink\.com/\S+"""),
        Regex("""https?://xhslink\.cn/\S+"""),
        // 普通页面
        Regex("""https?://(?:www\.)?xiaohongshu\.com/(?:discovery/item|explore)/[\w-]+(?:\?\S+)?"""),
        Regex("""https?://(?:www\.)?xiaohongshu\.com/share/[\w-]+(?:\?\S+)?"""),
        Regex("""https?://(?:www\.)?xiaohongshu\.com/user/profile/[\w-]+(?:\?\S+)?"""),
        Regex("""https?://(?:www\.)?xiaohongshu\.com/apps/sns-poi/detail/[\w-]+(?:\?\S+)?"""),
        Regex("""https?://(?:www\.)?xiaohongshu\.com/goods-detail/[\w-]+(?:\?\S+)?"""),
    )

    /**
     * 从文本中提取所有匹配的 share 链接
     *
     * @param text 剪切板文本
     * @return 去重后的链接列表；没有匹配则返回空列表
     */
    fun extractLinks(text: String?): List<String> {
        // A PatchProxy-supplied result bypasses the extraction. Null or blank text returns an
        // empty list.
        val patchProxy = PatchProxy.proxy1Para(text, this, ClipboardShareHelper::class.java, 400)
        if (patchProxy.isSupported) {
            return patchProxy.result as List<String>
        } else if (text.isNullOrBlank()) return emptyList()
        // linkedSetOf drops duplicates while keeping first-seen order. Results are therefore
        // grouped by pattern order, not by position in the text: if an explore page link appears
        // before a short link, the short link is listed first.
        val results = linkedSetOf<String>()
        for (pattern in linkPatterns) {
            // Short-link patterns use \S+, which runs to the next whitespace, so punctuation stuck
            // to such a link becomes part of the match. Page patterns include an optional query
            // string.
            pattern.findAll(text).forEach { matchResult ->
                results.add(matchResult.value)
            }
        }
        return results.toList()
    }

    /**
     * 生成剪切板内容的唯一标识（MD5）
     */
    fun generateClipboardKey(content: String): String {
        val patchProxy = PatchProxy.proxy1Para(content, this, ClipboardShareHelper::class.java, 404)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        } else {
            // A new MessageDigest is created on each call. The UTF-8 bytes give a 16-byte digest,
            // which becomes 32 lowercase hex characters; a byte of -1 formats as "ff".
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(content.toByteArray(Charsets.UTF_8))
            return digest.joinToString("") { "%02x".format(it) }
        }
    }

    /**
     * 从 ClipboardManager 读取剪切板文本
     */
    fun getClipboardText(context: Context): String? {
        val patchProxy = PatchProxy.proxy1Para(context, this, ClipboardShareHelper::class.java, 409)
        if (patchProxy.isSupported) {
            return patchProxy.result as String?
        } else {
            return try {
                // Any exception while reading the clipboard service or clip results in null rather
                // than propagating.
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = cm.primaryClip ?: return null
                // Only the first item is read. An item without text yields null.
                if (clip.itemCount > 0) {
                    clip.getItemAt(0)?.text?.toString()
                } else null
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 判断剪切板内容是否已被消费（防重复弹窗）
     */
    fun isContentConsumed(content: String): Boolean {
        val patchProxy = PatchProxy.proxy1Para(content, this, ClipboardShareHelper::class.java, 407)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        } else {
            // Compares hashes, not raw text, and only the most recently marked content can match.
            val key = generateClipboardKey(content)
            val lastConsumed = XhsKV.getDefaultKV().getString(KV_CLIPBOARD_LAST_CONSUMED_CONTENT, "")
            return key == lastConsumed
        }
    }

    /**
     * 标记剪切板内容已被消费
     */
    fun markContentConsumed(content: String) {
        if (!PatchProxy.proxyVoid1Para(content, this, ClipboardShareHelper::class.java, 406)) {
            val key = generateClipboardKey(content)
            // Overwrites the single stored key, so earlier marked content no longer counts as
            // consumed.
            XhsKV.getDefaultKV().putString(KV_CLIPBOARD_LAST_CONSUMED_CONTENT, key)
        }
    }
}
