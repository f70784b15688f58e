package com.lorvodex.net.gen.model

/**
 * Members of IEdith2StickerAnimationResponse that its model classes implement.
 */
interface IEdith2StickerAnimationResponse
