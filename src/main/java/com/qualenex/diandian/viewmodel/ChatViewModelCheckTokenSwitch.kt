/*
 * Reads a Boolean switch for share-token checks from the config center, with true passed as the
 * fallback value.
 */
package com.qualenex.diandian.viewmodel

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robust.PatchProxy

internal object ChatViewModelCheckTokenSwitch : Function0<Boolean> {
    public override fun invoke(): Boolean {
        // When the proxy reports a supported result, that value replaces the config lookup.
        var result = PatchProxy.proxy0Para(this, ChatViewModelCheckTokenSwitch::class.java, 94181);
        if (result.isSupported) {
            return result.result as Boolean;
        }

        // The TypeToken carries the Boolean type to the center for parsing.
        return defaultCenter.getValueNotNull(
            "android_check_share_token_switch",
            object : TypeToken<Boolean>() {}.type,
            true,
        );
    }
}
