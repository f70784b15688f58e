package com.lorvodex.dots.manager

/** DOTS UI Item 期望在其上完成渲染的最小 Context（DotsUIContext）。 */
internal interface ContentContext
