/*
 * Holds the process-wide settings the uploader reads: a DNS delegate, an account delegate, an
 * optional token delegate, a tracking delegate, an HTTPS flag and a security token version. Each
 * setting starts with a fallback: the DNS one resolves nothing, the account one reports logged
 * out, the tracking one forwards events to UploaderTrack, and the token delegate starts as null.
 * The settings can be replaced one by one through the public vars, or all together through
 * initialize.
 */
package com.lorvodex.uploader.api

import io.reactivex.Observable

import java.net.InetAddress

object RobusterConfiguration {

    /**
     * Fallback DNS reports itself as not initialized and returns a new empty list for every
     * lookup, so callers get no addresses from it.
     */
    private val defaultHttpDns = object : HttpDnsDelegate {
        override fun getHttpDnsIpList(address: String): MutableList<String> = mutableListOf()

        override fun httpDnsInitialized(): Boolean = false

        override fun httpDnsLookup(hostName: String): MutableList<InetAddress> = mutableListOf()
    }

    /**
     * Fallback account always reports that no user is logged in.
     */
    private val defaultAccountDelegate = object : AccountDelegate {
        override fun isLogin(): Boolean = false
    }

    private val defaultTokenDelegate = object : TokenDelegate {
        override fun configTokenService(
            business: Int,
            type: String,
            fileCount: Int,
            version: Int
        ): Observable<String> =
            Observable.empty()
    }

    /**
     * Default tracking passes each call straight to the matching UploaderTrack function, with the
     * arguments in the order they were received.
     */
    private val defaultUploaderTrackDelegate = object : UploaderTrackDelegate {
        // Here filetype comes before filelength, while trackSuccess and trackStart take filelength
        // first; arguments are forwarded in the order this method receives them.
        override fun trackFailed(
            address: String?,
            filetype: String,
            errorCode: String?,
            errorMsg: String?,
            filelength: String,
            fileid: String?,
            retryCount: Int,
            business: Int,
            businessType: String,
            cloudType: Int,
            taskId: String,
            cloudStorageType: String
        ) {
            UploaderTrack.trackTargetAddressFailed(
                address,
                filetype,
                errorCode,
                errorMsg,
                filelength,
                fileid,
                retryCount,
                business,
                businessType,
                cloudType,
                taskId,
                cloudStorageType
            )
        }

        override fun trackSuccess(
            address: String?,
            filelength: String,
            filetype: String,
            tokenRank: Int,
            duration: Long,
            fileid: String?,
            chunksize: Int?,
            business: Int,
            businessType: String,
            taskId: String,
            cloudStorageType: String
        ) {
            UploaderTrack.trackTargetAddressSuccess(
                address,
                filelength,
                filetype,
                tokenRank,
                duration,
                fileid,
                chunksize,
                business,
                businessType,
                taskId,
                cloudStorageType
            )
        }

        override fun trackStart(
            address: String?,
            filelength: String,
            filetype: String,
            retryCount: Int,
            fileid: String?,
            chunkSize: Int?,
            business: Int,
            businessType: String,
            taskId: String,
            cloudStorageType: String,
            md5: String
        ) {
            UploaderTrack.trackTargetAddressStart(
                address,
                filelength,
                filetype,
                retryCount,
                fileid,
                chunkSize,
                business,
                businessType,
                taskId,
                cloudStorageType,
                md5
            )
        }
    }

    /**
     * Public and mutable, so a single delegate can be swapped after initialize without resetting
     * the others.
     */
    var httpDnsDelegate: HttpDnsDelegate = defaultHttpDns

    var accountManagerDelegate: AccountDelegate = defaultAccountDelegate

    /**
     * Unlike the other delegates this one has no fallback object and stays null until it is set,
     * so readers must handle its absence.
     */
    var tokenDelegate: TokenDelegate? = null

    var uploaderTrackDelegate: UploaderTrackDelegate = defaultUploaderTrackDelegate

    var isHttps: Boolean = true

    var securityTokenVersion: Int = 1

    /**
     * Every parameter has a default, so any argument left out resets that setting rather than
     * keeping its earlier value; for example initialize(tokenService = t) also sets isHttps back
     * to true and tokenVersion back to 1.
     */
    fun initialize(
        dnsDelegate: HttpDnsDelegate = defaultHttpDns,
        accountDelegate: AccountDelegate = defaultAccountDelegate,
        tokenService: TokenDelegate? = null,
        uploaderTrackDelegate: UploaderTrackDelegate = defaultUploaderTrackDelegate,
        supportHttps: Boolean = true,
        tokenVersion: Int = 1
    ) {

        this.httpDnsDelegate = dnsDelegate
        this.accountManagerDelegate = accountDelegate
        this.tokenDelegate = tokenService
        this.uploaderTrackDelegate = uploaderTrackDelegate
        this.isHttps = supportHttps
        this.securityTokenVersion = tokenVersion
    }

}
