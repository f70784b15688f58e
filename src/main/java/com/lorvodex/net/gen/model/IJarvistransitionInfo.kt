package com.lorvodex.net.gen.model

/**
 * Members of IJarvistransitionInfo that its model classes implement.
 */
interface IJarvistransitionInfo {
    val id: Int?
    val name: String?
    val resourceUrl: String?
    val resourceMd5: String?
    val iconUrl: String?
    val duration: Int?
    val orderIdx: Int?
    val rmmsId: Int?
    val costDuration: Boolean?
    val ability: Int?
}
