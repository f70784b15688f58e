package com.lorvodex.net.gen.model

/**
 * Members of IEdith2StickerAnimationCategory that its model classes implement.
 */
interface IEdith2StickerAnimationCategory
