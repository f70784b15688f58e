package com.lorvodex.dots.component.outfit.element.hero

/** 头图区域的色板类型。 */
internal enum class OutfitSurfacePalette { AVATAR, REPORT, GENERATING, TRY_ON }
