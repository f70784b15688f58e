/*
 * Sign request wrapping one parameter string visible only inside this module.
 */
package com.lorvodex.xhs.pay.lib

data class AliXyHfSignRequest(
    internal val paramStr: String
) : SignRequest()
