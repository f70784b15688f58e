package com.qualenex.diandian.activity

/**
 * This is a stateless singleton usable wherever a (String) -> Unit callback is needed.
 */
internal object OpenDRPushHandler : (String) -> Unit {
    // The result is ignored.
    override fun invoke(jsonString: String) {}
}
