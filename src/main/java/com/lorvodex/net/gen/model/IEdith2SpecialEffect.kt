/*
 * Read-only fields of one special effect: identity, weight, icon, resource URL and MD5, topics,
 * display time, range and ability types, AI flags and adjust params; every member is nullable, so
 * callers handle absence.
 */
package com.lorvodex.net.gen.model

/**
 * Members of IEdith2SpecialEffect that its model classes implement.
 */
interface IEdith2SpecialEffect {
    val id: Int?
    val name: String?
    val weight: Int?
    val iconUrl: String?
    val resourceUrl: String?
    val resourceMd5: String?
    val topics: Array<Edith2TopicInfo>?
    val defaultShowTime: Double?
    val rangeType: Int?
    val abilityType: Int?
    val isText: Boolean?
    val useCommonCvInterface: Boolean?
    val allImageRange: Boolean?
    val dependLocalAi: Boolean?
    val adjustParams: Array<Edith2SPECIALADJUSTPARAM>?
}
