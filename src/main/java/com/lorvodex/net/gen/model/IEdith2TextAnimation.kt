package com.lorvodex.net.gen.model

/**
 * Members of IEdith2TextAnimation that its model classes implement.
 */
interface IEdith2TextAnimation {
    val id: Int?
    val name: String?
    val weight: Int?
    val iconUrl: String?
    val resourceUrl: String?
    val resourceMd5: String?
    val defaultSpeed: Double?
}
