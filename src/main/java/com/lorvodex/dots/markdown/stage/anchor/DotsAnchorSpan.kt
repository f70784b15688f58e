package com.lorvodex.dots.markdown.stage.anchor

/**
 * 锚点标记
 */
class DotsAnchorSpan(val anchorId: String)
