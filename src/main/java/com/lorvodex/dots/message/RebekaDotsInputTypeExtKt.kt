/*
 * Maps an entrance source to the inherited input type carried by a message started from it. The
 * match uses the source's string value, and a raw-string overload parses into a source first.
 */
@file:JvmName("RebekaDotsInputTypeExtKt")

package com.lorvodex.dots.message

import com.lorvodex.entities.diandian.DotsEntranceSource

fun DotsEntranceSource.toInheritedInputType(): DotsMessageInputType {
  // Each listed value maps to one of four types. Shares and comments go to
  // INHERIT_SHARE_FROM_PARENT, drags go to INHERIT_DRAG_FROM_PARENT, and word_note goes to
  // INHERIT_WORD_SELECT_FROM_PARENT. Search, ASR and image-search sources go to
  // INHERIT_SEARCH_RESULT_FROM_PARENT, so isImageSearchEntrance is false for them. Any unlisted
  // value falls to OTHERS, which isInherited reports as false.
  return when (strValue) {
    "comment_ask_auth" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "comment_ask_guest" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "search_entry_asr" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "search_sug_asr" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "video_note_share" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "share_dian_dian" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "comment_entry" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "simple" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "travel" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "realtime" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "profile_share" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "note_share" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "simple_table_filter" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "complex_ab" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "image_search_icon" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "video_note_drag" -> DotsMessageInputType.INHERIT_DRAG_FROM_PARENT
    "share" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "poi_drag" -> DotsMessageInputType.INHERIT_DRAG_FROM_PARENT
    "fixed_entrance" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "word_note" -> DotsMessageInputType.INHERIT_WORD_SELECT_FROM_PARENT
    "comment" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "complex" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "product_drag" -> DotsMessageInputType.INHERIT_DRAG_FROM_PARENT
    "image_search_realtime" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    "poi_share" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "profile_drag" -> DotsMessageInputType.INHERIT_DRAG_FROM_PARENT
    "product_share" -> DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
    "note_drag" -> DotsMessageInputType.INHERIT_DRAG_FROM_PARENT
    "image_search_asr" -> DotsMessageInputType.INHERIT_SEARCH_RESULT_FROM_PARENT
    else -> DotsMessageInputType.OTHERS
  }
}

/**
 * Lets callers map a raw, possibly null source string. It parses the string with
 * DotsEntranceSource.fromStrValue and then applies the mapping above.
 */
fun String?.toInheritedInputType(): DotsMessageInputType {
  return DotsEntranceSource.fromStrValue(this).toInheritedInputType()
}
