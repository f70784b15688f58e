/*
 * Exception with a mutable msg, errType and cause. Reassigning msg later does not change the
 * message Exception received at construction.
 */
package com.lorvodex.petal.core.common.exc

open class PetalException(
        var msg:String,
        var errType:String = PetalErrType.unknownType,
        var e: Throwable? = null

): Exception(msg,e)
