package com.lorvodex.net.gen.model

/**
 * Members of IEdith2ImageSlot that Edith2ImageSlot implements.
 */
interface IEdith2ImageSlot {
    val abilities: Array<Int>?
    val extraCvJson: String?
    val replace: Boolean?
}
