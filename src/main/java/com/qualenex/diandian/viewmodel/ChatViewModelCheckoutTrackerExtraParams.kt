/*
 * Serializes the view model's extra params into a JSON string each time it is called.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.robust.PatchProxy
import org.json.JSONObject

internal class ChatViewModelCheckoutTrackerExtraParams(private val model: ChatViewModel) : Function0<String> {
    public override fun invoke(): String {
        var result = PatchProxy.proxy0Para(this, ChatViewModelCheckoutTrackerExtraParams::class.java, 93802);
        if (result.isSupported) {
            return result.result as String;
        }

        // JSONObject copies each map entry into a field, so a map of "a" to 1 gives {"a":1}.
        return JSONObject(model.extraParams as Map<*, *>).toString();
    }
}
