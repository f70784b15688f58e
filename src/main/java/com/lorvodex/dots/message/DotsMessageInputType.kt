/*
 * Lists where a message's input came from, each type with the string value it carries, and sorts
 * the types into groups. isInherited covers the inherit and multi-entry types, ASR_SEARCH_ENTRY
 * and, through isImageSearchEntrance, every image-search type. consumesOneBoxContinueAsk is built
 * on isInherited, so adding a type to either group also changes that flag. These groups decide
 * when the input-type resolvers may swap the stored type for UPLOAD_INPUT.
 */
package com.lorvodex.dots.message

enum class DotsMessageInputType(val value: String) {
  // ==================== 继承类类型（inherit_xxx）====================

  INHERIT_SEARCH_RESULT_FROM_PARENT("inherit_search_result_from_parent"),      // 通用搜索结果继承
  INHERIT_DRAG_FROM_PARENT("inherit_drag_from_parent"),                       // 拖拽继承
  INHERIT_SHARE_FROM_PARENT("inherit_share_from_parent"),                     // 分享继承
  INHERIT_WORD_SELECT_FROM_PARENT("inherit_word_select_from_parent"),          // 划词继承
  INHERIT_WORD_FROM_COMMENT_ASK_PRIMARY("inherit_word_from_comment_ask_primary"),       // 首轮入参划词

  // 输入框类
  TYPING_INPUT("typing_input"),                                               // 打字输入
  VOICE_INPUT("voice_input"),                                                 // 语音输入
  ASR_SEARCH_ENTRY("asr_search_entry"),                                       // 语音搜索唤起
  WELCOME_PAGE_SUG("welcome_page_sug"),                                       // 欢迎页推荐
  FOLLOWUP_RHETORICAL_SUG("followup_rhetorical_sug"),                         // 修辞问句追问
  SUG_WORDS("sug_words"),                                                     // 引导词
  IMAGE_SEARCH_TYPING("image_search_typing"),                                 // 二次提问：键入
  IMAGE_SEARCH_VOICE("image_search_voice"),                                   // 二次提问：语音
  IMAGE_SEARCH_INPUT_SUG("image_search_input_sug"),                           // 二次提问：输入框sug
  OTHERS("others"),                                                           // 其他

  UPLOAD_INPUT("upload_input"),                                               // 上传类输入（图片等 DSL 组件携带情况）
  HISTORY("history"),                                                         // 历史会话回显

  // ==================== 多入口类 ====================

  // 多入口：拖拽/分享 + 上传输入（图片等 DSL 组件携带情况）
  INHERIT_DRAG_AND_ENTER_INPUT_BOX("inherit_drag_and_enter_input_box"),    // 拖拽+输入框继承
  INHERIT_SHARE_AND_ENTER_INPUT_BOX("inherit_share_and_enter_input_box"),  // 分享+输入框继承
  /**
   * The value joins two type strings with a plus sign, so it never equals either part on its own.
   */
  INHERIT_DRAG_AND_ENTER_INPUT_BOX_UPLOAD("inherit_drag_and_enter_input_box+upload_input"),   // 拖拽+输入框继承+上传输入
  INHERIT_SHARE_AND_ENTER_INPUT_BOX_UPLOAD("inherit_share_and_enter_input_box+upload_input"), // 分享+输入框继承+上传输入

  // 图片搜索类
  IMAGE_SEARCH_ONEBOX("image_search_onebox"),                                 // 图片搜索onebox
  IMAGE_SEARCH_ONEBOX_SUG("image_search_onebox_sug"),                         // 图片搜索onebox sug
  IMAGE_SEARCH_DOTS_ICON("image_search_dots_icon");                           // 小蓝点图标

  /**
   * 是否是继承类类型（包含多入口类）
   */
  fun isInherited(): Boolean {
    // The explicit cases return true, and anything else falls through to isImageSearchEntrance.
    // For example, IMAGE_SEARCH_TYPING counts as inherited, while TYPING_INPUT, HISTORY,
    // UPLOAD_INPUT and OTHERS do not.
    return when (this) {
      INHERIT_SEARCH_RESULT_FROM_PARENT,
      INHERIT_DRAG_FROM_PARENT,
      INHERIT_SHARE_FROM_PARENT,
      INHERIT_WORD_SELECT_FROM_PARENT,
      INHERIT_WORD_FROM_COMMENT_ASK_PRIMARY,
      INHERIT_DRAG_AND_ENTER_INPUT_BOX,
      INHERIT_SHARE_AND_ENTER_INPUT_BOX,
      INHERIT_DRAG_AND_ENTER_INPUT_BOX_UPLOAD,
      INHERIT_SHARE_AND_ENTER_INPUT_BOX_UPLOAD,
      ASR_SEARCH_ENTRY ->
        true

      // 图片搜索入口也归入“继承类”
      else -> isImageSearchEntrance()
    }
  }

  /**
   * 是否是图片搜索入口类型
   */
  fun isImageSearchEntrance(): Boolean {
    // Covers the first-ask entries (ONEBOX, ONEBOX_SUG, DOTS_ICON) and the follow-up entries
    // (TYPING, VOICE, INPUT_SUG). Every other type returns false, including the plain inherit
    // types.
    return when (this) {
      IMAGE_SEARCH_ONEBOX,
      IMAGE_SEARCH_ONEBOX_SUG,
      IMAGE_SEARCH_DOTS_ICON,
      IMAGE_SEARCH_TYPING,
      IMAGE_SEARCH_VOICE,
      IMAGE_SEARCH_INPUT_SUG ->
        // 一次/二次提问入口统一视为图片搜索入口
        true

      else -> false
    }
  }

  /**
   * True for every non-inherited type, plus IMAGE_SEARCH_ONEBOX_SUG as the only image-search type
   * let through. For example, TYPING_INPUT gives true, while IMAGE_SEARCH_ONEBOX and
   * INHERIT_DRAG_FROM_PARENT give false.
   */
  val consumesOneBoxContinueAsk: Boolean
    get() = this == IMAGE_SEARCH_ONEBOX_SUG || !isInherited()

}
