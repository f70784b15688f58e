/*
 * Empty internal class whose only member is a bare companion object.
 */
package com.lorvodex.net.nqev2.helper

internal class ThroughputWatcher {
    companion object
}
