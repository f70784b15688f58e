package com.lorvodex.entities.dots

/**
 * Dots 锚点类型取值，作为 Entity Page 链接的 `anchor_type` 参数。
 */
object DotsAnchorType {
  /** 一级评论锚点 */
  const val COMMENT_L1 = "comment_l1"

  /** 二级评论锚点 */
  const val COMMENT_L2 = "comment_l2"

  /** 搜索离线结果 */
  const val SEARCH_OFFLINE = "search_offline"

  /** 搜索实时回答 */
  const val SEARCH_REALTIME = "search_realtime"

  /** AIO Entity Page 页面 */
  const val AIO_ENTITY_PAGE = "aio_entity_page"

  /** 无锚点 */
  const val NO_ANCHOR = ""
}
