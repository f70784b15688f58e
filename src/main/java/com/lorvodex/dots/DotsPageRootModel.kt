package com.lorvodex.dots

/**
 * Dots root页面组件 Holder
 * @param currentPageType
 */
class DotsPageRootModel(
    var currentPageType: DotsContentType = DotsContentType.CONVERSATION_LOADING_DONE
)
