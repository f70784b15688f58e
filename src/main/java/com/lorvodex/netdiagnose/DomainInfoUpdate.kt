package com.lorvodex.netdiagnose

import android.util.Pair

/**
 * Receives the diagnosis results of one domain as label and value pairs.
 */
fun interface DomainInfoUpdate {
    fun onDomainInfoUpdated(domainInfo: List<Pair<String, String>>)
}
