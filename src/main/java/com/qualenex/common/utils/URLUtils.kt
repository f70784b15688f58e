/*
 * Decodes percent-encoded URLs as UTF-8, turning '+' into a space.
 */
package com.qualenex.common.utils

import java.net.URLDecoder

object URLUtils {
    /**
     * 将编码后的url转换回来
     */
    fun getDecodedUrl(url: String) : String{
        return URLDecoder.decode(url, "UTF-8")
    }
}
