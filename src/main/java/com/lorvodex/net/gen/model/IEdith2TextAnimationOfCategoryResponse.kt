package com.lorvodex.net.gen.model

/**
 * Members of IEdith2TextAnimationOfCategoryResponse that its model classes implement.
 */
interface IEdith2TextAnimationOfCategoryResponse {
    val textAnimationOfCategory: Array<Edith2TextAnimationCategory>?
}
