package com.lorvodex.net.gen.model

/**
 * Members of IEdith2StickerAnimation that its model classes implement.
 */
interface IEdith2StickerAnimation
