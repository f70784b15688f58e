package com.lorvodex.net.gen.model

/**
 * Members of IEdith2StickerAnimationOfCategoryResponse that its model classes implement.
 */
interface IEdith2StickerAnimationOfCategoryResponse
