/*
 * Enum pairing each order-card action's wire value with a Chinese description of the user action.
 */
package com.qualenex.diandian.bean

/**
 * 订单操作枚举
 */
enum class OrderOperationEnum(val value: String, val description: String) {
    SELECT_SKU("select_sku", "勾选SKU/切换规格"),
    SELECT_ADDRESS("select_address", "切换地址"),
    SELECT_PAYMENT("select_payment", "切换支付方式"),
    REFRESH("refresh", "刷新订单卡")
}
