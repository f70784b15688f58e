package com.lorvodex.net.gen.model

/**
 * Members of INoteProductReview that its model classes implement.
 */
interface INoteProductReview {
    val title: String?
    val itemId: String?
    val mainItemId: String?
    val packageId: String?
    val image: String?
    val rating: Int?
    val ratingDesc: String?
    val ratingIcons: Array<String>?
    val selectedDesc: String?
    val link: String?
}
