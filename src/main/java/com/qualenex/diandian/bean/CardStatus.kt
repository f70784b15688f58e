package com.qualenex.diandian.bean

/**
 * Plain Int codes rather than an enum, so they compare directly with numeric fields.
 */
object CardStatus {
    const val ACTIVE:Int = 1 //有效
    const val ORDER_FAILED:Int = 2 //创建下单失败
    const val PAYING:Int = 3 //支付中
    const val PAID:Int  = 4 //支付完成
    const val CANCEL:Int = 5 //取消
}
