package com.lorvodex.net.gen.model

/**
 * Members of IJarvisuser that its model classes implement.
 */
interface IJarvisuser {
    val images: String
    val redOfficialVerified: Boolean
    val userId: String?
    val nickName: String?
}
