package com.qualenex.common.upload

import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.lorvodex.uploader.api.TokenDelegate
import io.reactivex.Observable

object UploadTokenDelegate : TokenDelegate {

    const val BUSINESS_FORM_XHS = 27

    override fun configTokenService(businessForm: Int, type: String, fileCount: Int, version: Int): Observable<String> {
        // Only a logged-out user with businessForm 27 gets the no-login permit through the Edith
        // API. Everyone else goes through the Rebeka API.
        return if (!AccountManager.isLogin() && businessForm == BUSINESS_FORM_XHS) {
            RebekaApi.getEdithApi(UploadService::class.java).getTokenPermitIgnoreLogin(scene = type, bid = businessForm, version = version, fileCount = fileCount)
        } else {
            RebekaApi.getRebekaApi(UploadService::class.java).getUploadToken(scene = type, bid = businessForm, version = version, fileCount = fileCount)
        }
    }

}
