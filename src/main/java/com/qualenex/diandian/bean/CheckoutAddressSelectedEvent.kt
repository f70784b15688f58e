package com.qualenex.diandian.bean

/** 结算卡片选中地址的事件：卡片 id 与所选地址 id。 */
data class CheckoutAddressSelectedEvent(val cardId: String, val addressId: String)
