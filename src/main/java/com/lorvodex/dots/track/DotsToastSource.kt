/*
 * Names where inherited content in a Dots toast came from, pairing each content kind with a drag
 * or share entry; DotsInputAttachmentTrackInfo defaults to NO_INHERIT_CONTENT.
 */
package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsToastSource(val value: String) {
    // 没有继承内容
    NO_INHERIT_CONTENT("no_inherit_content"),

    // 包含继承的用户主页
    INCLUDE_INHERIT_PROFILE_DRAG("include_inherit_profile_drag"),
    /**
     * Inherited user profile, entered through share.
     */
    INCLUDE_INHERIT_PROFILE_SHARE("include_inherit_profile_share"),

    // 包含继承的商品，且入口为拖拽（drag）
    INCLUDE_INHERIT_PRODUCT_DRAG("include_inherit_product_drag"),

    // 包含继承的商品，且入口为分享（share）
    INCLUDE_INHERIT_PRODUCT_SHARE("include_inherit_product_share"),

    // 地理位置相关
    INCLUDE_INHERIT_POI_DRAG("include_inherit_poi_drag"),
    /**
     * Inherited POI, entered through share.
     */
    INCLUDE_INHERIT_POI_SHARE("include_inherit_poi_share"),

    // 包含继承的笔记
    INCLUDE_INHERIT_NOTE_DRAG("include_inherit_note_drag"),
    /**
     * Inherited note, entered through share.
     */
    INCLUDE_INHERIT_NOTE_SHARE("include_inherit_note_share")
}
