/*
 * A no-argument function that formats sessionId and source into a label. Both lateinit fields must
 * be set before invoke, or the access throws.
 */
package com.lorvodex.dot_agent_page

class NordaDorPageSessionIdMapPutAndMoveToEnd1 : () -> String {
    
    lateinit var sessionId: String
    lateinit var source: String
    
    override fun invoke(): String {
        return "【$sessionId】from [$source]"
    }
    
}
