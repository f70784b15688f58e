package com.lorvodex.net.gen.model

/**
 * Members of IEdith2TextAnimationCategory that its model classes implement.
 */
interface IEdith2TextAnimationCategory {
    val category: String?
    val textAnimations: Array<Edith2TextAnimation>?
}
