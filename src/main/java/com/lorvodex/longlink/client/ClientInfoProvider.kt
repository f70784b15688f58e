package com.lorvodex.longlink.client

/**
 * Gives the client info that the long link sends when it logs in.
 */
interface ClientInfoProvider {

    fun getClientInfo(): ClientInfo
}
