package com.lorvodex.lbs

/**
 * 定位原始实现类型枚举
 */
enum class LBSImplTypeEnum {
    /**
     * 空实现类
     */
    LBS_IMPL_TYPE_EMPTY,

    /**
     * 腾讯系定位实现类
     */
    LBS_IMPL_TYPE_QQ,

    /**
     * Android系统定位实现类
     */
    LBS_IMPL_TYPE_SYSTEM,

    /**
     * 谷歌play定位实现类
     */
    LBS_IMPL_TYPE_GP
}
