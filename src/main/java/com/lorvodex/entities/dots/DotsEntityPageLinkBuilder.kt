package com.lorvodex.entities.dots

import android.net.Uri
import com.lorvodex.robust.PatchProxy

/**
 * Dots Entity Page 链接构造器：向链接追加场景字段与打点字段。
 *
 * @see com.lorvodex.entities.dots.DotsAnchorType 标准化 anchor_type 取值
 */
object DotsEntityPageLinkBuilder {

  /** 场景字段：原链接中的同名参数总会被移除，非空时重新写入 */
  private val SCENE_KEYS = listOf("anchor_type", "anchor_id", "source", "last_reply_to")

  /** 打点/追踪字段：非空时写入并替换原链接中的同名参数，为空时保留原值 */
  private val TRACKING_KEYS = listOf(
    "dots_session_id",
    "message_id",
    "page_status",
    "source_content",
    "search_result_source"
  )

  /**
   * 分享入口使用的 `source` 取值。
   */
  const val SOURCE_SHARE = "share"

  /**
   * 搜索 onebox 入口使用的 `source` 取值。
   */
  const val SOURCE_SEARCH_ONEBOX = "search_onebox"

  /**
   * 把 Dots Entity Page 参数追加到指定 [link]，重新 build 后返回完整 URL。
   *
   * - 先按原始顺序保留链接中其它的 query 参数，再按 [SCENE_KEYS]、[TRACKING_KEYS] 的顺序写入非空值；空值不写入。
   * - 若 [link] 无法解析或为 opaque URI，原样返回。
   * - 若 host 为 `rn_panel`，参数写入其 `url` 查询参数所指的内部链接，deeplink 其它查询参数保持不变。
   *
   * @param link 原始 Entity Page 链接。
   * @param anchorType [com.lorvodex.entities.dots.DotsAnchorType] 标准化锚点类型。
   * @param anchorId 用于锚点定位的主体 id（如评论 id）。
   * @param source 来源（[SOURCE_SHARE]/[SOURCE_SEARCH_ONEBOX] 或其它业务来源字符串）。
   * @param lastReplyTo 最后回复的 id。
   * @param dotsSessionId Dots 会话 id。
   * @param messageId 消息 id。
   * @param pageStatus 页面状态。
   * @param sourceContent 来源内容。
   * @param searchResultSource 搜索结果来源。
   */
  fun appendingParameters(
    link: String,
    anchorType: String = "",
    anchorId: String = "",
    source: String = "",
    lastReplyTo: String = "",
    dotsSessionId: String = "",
    messageId: String = "",
    pageStatus: String = "",
    sourceContent: String = "",
    searchResultSource: String = ""
  ): String {
    // If a patch handles this call, its result is returned as is and none of the code below runs.
    val patchResult = PatchProxy.proxy(
      arrayOf<Any?>(link, anchorType, anchorId, source, lastReplyTo, dotsSessionId, messageId, pageStatus, sourceContent, searchResultSource),
      this, DotsEntityPageLinkBuilder::class.java,
      26451
    )
    if (patchResult.isSupported) {
      return patchResult.result as String
    }
    val uri = runCatching { Uri.parse(link) }.getOrNull() ?: return link
    // Android throws on query access for opaque URIs such as "mailto:x", so they cannot be
    // rebuilt.
    if (uri.isOpaque) return link

    val values = mapOf(
      "anchor_type" to anchorType,
      "anchor_id" to anchorId,
      "source" to source,
      "last_reply_to" to lastReplyTo,
      "dots_session_id" to dotsSessionId,
      "message_id" to messageId,
      "page_status" to pageStatus,
      "source_content" to sourceContent,
      "search_result_source" to searchResultSource
    )

    // deeplink host 为 rn_panel：字段需要通过 deeplink 内部 url 参数进行追加
    if (uri.host == HOST_RN_PANEL) {
      // The nested link goes back through appendingParameters, so an inner rn_panel link is
      // unwrapped again.
      return appendingToNestedUrl(uri, link, values)
    }

    // Every scene key is always dropped from the old query, but a tracking key is dropped only
    // when its new value is non-empty. For "?source=a&page_status=x" with only pageStatus empty,
    // source=a is removed and page_status=x is kept.
    val populatedTracking = TRACKING_KEYS.filter { !values[it].isNullOrEmpty() }
    val orderedKeys = SCENE_KEYS + populatedTracking

    val builder = uri.buildUpon().clearQuery()
    val existingKeys = uri.queryParameterNames ?: emptySet()
    existingKeys.forEach { key ->
      if (key !in orderedKeys) {
        // All values of a repeated key are kept. Decoded values are encoded again by the builder.
        uri.getQueryParameters(key).forEach { builder.appendQueryParameter(key, it) }
      }
    }

    (SCENE_KEYS + TRACKING_KEYS).forEach { key ->
      values[key]?.let { if (it.isNotEmpty()) builder.appendQueryParameter(key, it) }
    }

    return builder.build().toString()
  }

  private const val HOST_RN_PANEL = "rn_panel"
  private const val KEY_NESTED_URL = "url"

  /**
   * 处理 `rn_panel` deeplink 的字段追加：把 [map] 中的字段追加到 `url` 参数所指的内部链接上，
   * 再用新的内部链接替换 `url` 参数值，deeplink 其它查询参数保持原样。
   * `url` 参数为空或内部链接未发生变化时原样返回 [link]。
   */
  private fun appendingToNestedUrl(
    uri: Uri,
    link: String,
    map: Map<String, String>
  ): String {
    val patchResult = PatchProxy.proxy3Para(uri, link, map, this, DotsEntityPageLinkBuilder::class.java, 26461)
    if (patchResult.isSupported) {
      return patchResult.result as String
    }
    // Only the first url value is read.
    val innerUrl = uri.getQueryParameter(KEY_NESTED_URL).orEmpty()
    if (innerUrl.isEmpty()) return link

    val anchorType = map["anchor_type"].orEmpty()
    val anchorId = map["anchor_id"].orEmpty()
    val source = map["source"].orEmpty()
    val lastReplyTo = map["last_reply_to"].orEmpty()
    val dotsSessionId = map["dots_session_id"].orEmpty()
    val messageId = map["message_id"].orEmpty()
    val pageStatus = map["page_status"].orEmpty()
    val sourceContent = map["source_content"].orEmpty()
    val searchResultSource = map["search_result_source"].orEmpty()

    // 将字段追加到内部链接上
    val updatedInnerUrl = appendingParameters(
      link = innerUrl,
      anchorType = anchorType,
      anchorId = anchorId,
      source = source,
      lastReplyTo = lastReplyTo,
      dotsSessionId = dotsSessionId,
      messageId = messageId,
      pageStatus = pageStatus,
      sourceContent = sourceContent,
      searchResultSource = searchResultSource
    )
    // This is a plain string comparison, so even a reordered query counts as changed.
    if (updatedInnerUrl == innerUrl) {
      // 内部 url 未变化，直接返回原链接
      return link
    }

    // 在原 deeplink URL 中把 url 参数值替换为新的内部链接
    val merged = uri.buildUpon().clearQuery()
    // Names are unique, so repeated url parameters collapse into one carrying the new inner link.
    uri.queryParameterNames?.forEach { key ->
      if (key == KEY_NESTED_URL) {
        // The builder percent-encodes the inner link as a single value.
        merged.appendQueryParameter(key, updatedInnerUrl)
      } else {
        uri.getQueryParameters(key).forEach { merged.appendQueryParameter(key, it) }
      }
    }
    return merged.build().toString()
  }
}
