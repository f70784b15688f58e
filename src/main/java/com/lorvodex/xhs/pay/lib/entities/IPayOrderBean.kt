/*
 * Requires implementers to expose a nullable error code and message.
 */
package com.lorvodex.xhs.pay.lib.entities

interface IPayOrderBean {
    val errorCode: String?
    val msg: String?
}
