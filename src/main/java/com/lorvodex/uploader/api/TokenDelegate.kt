package com.lorvodex.uploader.api

import io.reactivex.Observable

/**
 * Lets the app fetch upload permits itself; the observable emits the permit response JSON.
 */
interface TokenDelegate {
    fun configTokenService(business: Int, type: String, fileCount: Int, version: Int): Observable<String>
}
