package com.lorvodex.dots.component.outfit.page

/** 空回调，忽略传入的字符串。 */
val FixedMoreAdapterLabelListener: (String) -> Unit = {}
