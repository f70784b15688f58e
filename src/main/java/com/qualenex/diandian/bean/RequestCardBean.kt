/*
 * Holds a url and a nullable card type, with no Gson key annotations.
 */
package com.qualenex.diandian.bean

data class RequestCardBean(
    val url: String,
    val cardType: String?,
)
