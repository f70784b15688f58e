package com.lorvodex.net.gen.model

/**
 * Members of IJarvisChangeClientShowReviewStatusResponse that its model classes implement.
 */
interface IJarvisChangeClientShowReviewStatusResponse {
    val code: Int?
    val msg: String?
}
