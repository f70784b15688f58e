/*
 * Maps each business type to a lowercase name. fromBizName compares names without regard to case
 * and returns DEFAULT for null, empty or unknown input, so callers always get a value. getBizNames
 * returns the names in declaration order.
 */
package com.lorvodex.download.downloaderv2

/**
 * 业务类型枚举
 */
enum class BizType(val bizName: String) {
    DEFAULT("default"),
    RN("rn"),
    DSL("dsl"),
    LOTTIE("lottie"),
    MINI("mini"),
    CAPA("capa"),
    LIVE("live"),
    MESSAGE("message"),
    H5("h5");

    companion object {
        /**
         * 根据业务名称获取枚举值
         */
        fun fromBizName(biz: String?): BizType {
            if (biz.isNullOrEmpty()) {
                return DEFAULT
            }
            
            for (type in values()) {
                if (type.bizName.equals(biz, ignoreCase = true)) {
                    return type
                }
            }
            
            return DEFAULT
        }

        /**
         * 获取所有业务标识列表
         */
        fun getBizNames(): List<String> {
            return values().map { it.bizName }
        }
    }
}
