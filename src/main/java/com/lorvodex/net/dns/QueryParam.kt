/*
 * Carries one DNS query's settings from the caller to the resolvers and collects the text they
 * append about their results. getInfoBuilder hands out the live builder, not a copy.
 */
package com.lorvodex.net.dns

import com.lorvodex.net.dns.filter.XYIPFilter

class QueryParam {
    var host: String = ""
    var path: String = ""
    var type: Int = 0
    var ignoreBlockingDns: Boolean = false
    var dnsList: List<String> = mutableListOf()
    var dnsBlackList: List<String> = mutableListOf()
    var sorterList: List<String> = mutableListOf()
    var filters: MutableList<XYIPFilter> = mutableListOf()
    /**
     * Built at construction while host and path are still empty, so the text starts as a single
     * comma, and later assignments to host or path do not change it.
     */
    private val infoBuilder = StringBuilder("$host,$path")
    private var sortEnabled = false

    fun appendInfo(info: String) {
        // Each entry ends with the line separator, so entries stay on separate lines.
        infoBuilder.append(info).append(System.lineSeparator())
    }

    fun getInfoBuilder() = infoBuilder

    fun isSortEnabled(): Boolean {
        return sortEnabled;
    }

    override fun toString(): String {
        return "QueryParam(host='$host', path='$path', type=$type, ignoreBlockingDns=$ignoreBlockingDns, dnsList=$dnsList, dnsBlackList=$dnsBlackList, sorterList=$sorterList)"
    }

    companion object {
    }
}
