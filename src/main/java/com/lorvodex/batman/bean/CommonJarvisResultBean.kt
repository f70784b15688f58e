/*
 * Open result holder; success defaults to true, unlike CommonResultBean.
 */
package com.lorvodex.batman.bean

open class CommonJarvisResultBean {
    var code: Int = 0
    var success: Boolean = true
    var msg: String = ""
}
