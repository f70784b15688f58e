/*
 * Callbacks for a parsed message's text, image and link pieces, plus a finish signal.
 */
package com.qualenex.diandian.usecase

interface MessageParseCallBack {
    fun onTextParsed(text: String, start: Int, index: Int)
    fun onImageParsed(imageUrl: String, Md5: String, index: Int)
    fun onLinkParsed(icon: String, title: String, desc: String)
    fun onParseFinished()
}
