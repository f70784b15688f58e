/*
 * IOException for business-level API failures, carrying the API name, code and message.
 */
package com.lorvodex.dots.entities.collect

import java.io.IOException

class DotsCollectBizException(
    val api: String,
    val code: Int,
    val bizMessage: String,
) : IOException("$api biz failed: code=$code, msg=$bizMessage")
