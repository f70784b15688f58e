package com.lorvodex.rn.spi

/**
 * 实例类型
 * BUSSINESS：业务实例
 * HAMMER：Hammer实例
 * EMPTY：空实例，业务未标记使用实例
 */
enum class INSTANCE_TYPE{
    /**
     * EMPTY is the default type of every new IRNInstance.
     */
    BUSSINESS,HAMMER,EMPTY
}
