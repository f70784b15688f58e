package com.lorvodex.dots.component.outfit.data

/**
 * 页面请求失败时抛出，携带错误码。
 */
internal class OutfitPageRequestException(
    val code: Int,
    cause: Throwable
) : Exception(cause)
