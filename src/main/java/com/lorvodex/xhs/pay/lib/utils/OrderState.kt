/*
 * Holds either a payload or an error code, message and toast text. success leaves the error
 * strings empty and error leaves data null, so hasData tells them apart; success with a null
 * payload also reads as no data.
 */
package com.lorvodex.xhs.pay.lib.utils

/**
 * 封装订单请求的结果状态
 */
class OrderState<T>(
        val data: T? = null ,
        val errCode : String = "",
        val errMsg : String = "" ,
        val errToast : String = ""
){
    fun isDataNull() = data == null
    fun hasData()= (data != null)


    companion object{
        fun <T> success(data: T) = OrderState(data)
        fun<T>  error(errCode: String ,errMsg : String,errToast: String) = OrderState<T>(errCode = errCode,errMsg = errMsg,errToast = errToast)
    }
}
