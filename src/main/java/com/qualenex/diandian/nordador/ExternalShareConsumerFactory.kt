/*
 * Builds a new DotsExternalShareConsumer on every invocation, so callers never share one instance.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dot_agent_page.share.DotsExternalShareConsumer

internal object ExternalShareConsumerFactory : () -> DotsExternalShareConsumer {
    override fun invoke(): DotsExternalShareConsumer = DotsExternalShareConsumer()
}
