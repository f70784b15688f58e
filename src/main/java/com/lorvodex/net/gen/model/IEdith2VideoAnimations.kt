package com.lorvodex.net.gen.model

/**
 * Members of IEdith2VideoAnimations that its model classes implement.
 */
interface IEdith2VideoAnimations {
    val videoAnimationOfCategory: Array<Edith2VideoAnimationModel>?
}
