/*
 * Describes a rich-text tag; implementers must supply richId and setNameTrans, while every other
 * property defaults to null.
 */
package com.qualenex.diandian.bean.richtag

interface IRichTagData {
    val richId: String

    val richType: String?
        get() = null

    val richConfigTypeFix: String? get() = null

    val richContent: String?
        get() = null

    val deepLink: String?
        get() = null

    val indicatorData: String?
        get() = null

    val nameTrans: String?
        get() = null

    fun setNameTrans(nameTrans: String)

    /**
     * Builds a log line from the runtime class name, type, content and deep link.
     */
    fun log(): String {
        return "${javaClass.simpleName}(type:$richType, content:$richContent, deepLink:$deepLink)"
    }
}
