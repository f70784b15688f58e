/*
 * Items for the chat expand panel, each pairing a drawable, a title and a tracking key;
 * defaultList builds them from three parallel arrays.
 */
package com.qualenex.diandian.bean

import com.qualenex.diandian.R

class ChatPlusItem(
    /** 设置图片  */
    val image: Int,
    /** 用于存储名称  */
    val title: String,
    /** 用于埋点统计  */
    val trackStr: String
) {
    companion object {
        /** 需要显示Image的数据  */
        private val imageArray = arrayOf(
            R.drawable.icon_chat_expand_camera,
            R.drawable.icon_chat_upload_picture
        )

        /** 某一项的name  */
        private var titleArray = arrayOf("拍摄", "上传图片")
        private var trackStrArray = arrayOf("shoot", "album")

        /** 默认列表  */
        val defaultList: ArrayList<ChatPlusItem>
            get() {
                // Each read of defaultList builds a new list.
                val list = ArrayList<ChatPlusItem>()
                val length = imageArray.size
                // The three arrays are read by the same index, so they must keep the same length
                // and order; a shorter titleArray or trackStrArray would throw
                // ArrayIndexOutOfBoundsException.
                for (i in 0 until length) {
                    list.add(ChatPlusItem(imageArray[i], titleArray[i], trackStrArray[i]))
                }
                return list
            }
    }
}
