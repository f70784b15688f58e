package com.lorvodex.net.gen.model

/**
 * Members of IEdith2VideoAnimationModel that its model classes implement.
 */
interface IEdith2VideoAnimationModel {
    val category: String?
    val animations: Array<Edith2VideoAnimation>?
}
