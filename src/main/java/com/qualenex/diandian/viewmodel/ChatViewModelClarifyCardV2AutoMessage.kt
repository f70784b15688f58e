/*
 * Produces the automatic message text for the v2 clarify card. The config center value under its
 * key is used, and the bundled string resource is passed as the fallback.
 */
package com.qualenex.diandian.viewmodel

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.R
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

internal object ChatViewModelClarifyCardV2AutoMessage : Function0<String> {
    public override fun invoke(): String {
        var result = PatchProxy.proxy0Para(this, ChatViewModelClarifyCardV2AutoMessage::class.java, 93939);
        if (result.isSupported) {
            return result.result as String;
        }

        // The resource string is loaded first so that it can serve as the fallback argument.
        val defaultValue = XYUtilsCenter.getContext().getString(R.string.clarify_card_v2_auto_message)
        val value = defaultCenter.getValueNotNull(
            "andr_dian_dian_clarify_v2_auto_message",
            object : TypeToken<String>() {}.type,
            defaultValue,
        )

        // Whatever the config center returns is passed through unchanged.
        return value;
    }
}
