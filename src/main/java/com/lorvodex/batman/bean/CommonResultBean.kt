/*
 * Response holder whose result aliases code when useEdithServer is true, and whose id falls back
 * to the nested data id when empty.
 */
package com.lorvodex.batman.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class CommonResultBean {

    var code: Int = 0
    var msg: String = ""
    var success: Boolean = false
    //是否启用 edith 网关的接口返回
    var useEdithServer: Boolean = false
    /**
     * Set useEdithServer before result. While it is off, writes go to the backing field, and reads
     * ignore that field once it is on.
     */
    var result: Int = 0
        get() {
            return if (useEdithServer) this.code else field
        }
        set(value) {
            if (useEdithServer) {
                this.code = value
            } else {
                field = value
            }
        }
    val toast: String = ""

    var data: PostNoteResult.IdBean = PostNoteResult.IdBean()

    var id: String = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                return data.id
            }
            return field
        }

    //被注册的人是否已经注册过
    @SerializedName("user_exists")
    var userExists: Boolean = false

    var enable: Boolean = false
    var gscore: Int = 0
}
