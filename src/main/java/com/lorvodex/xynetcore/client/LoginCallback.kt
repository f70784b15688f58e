/*
 * Login result callback that only logs success, or the failure code and info, under the XyLonglink
 * tag.
 */
package com.lorvodex.xynetcore.client

import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result

class LoginCallback: Callback {
    override fun onSuccess(result: Result) {
        slog.log("XyLonglink", "login success")
    }

    override fun onFailed(code: Int, info: String) {
        slog.log("XyLonglink", "login failed $code $info")
    }
}
