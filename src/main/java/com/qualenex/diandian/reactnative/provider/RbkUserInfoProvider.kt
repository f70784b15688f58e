/*
 * Builds a string map of the current user for the React Native layer. Account fields come from
 * AccountManager, the experiment tag from xyExperiment and coordinates from the last known
 * location. The language, identity, gender and the remaining fields are fixed values.
 */
package com.qualenex.diandian.reactnative.provider

import android.app.Application
import com.qualenex.common.account.AccountManager
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.rn.common.provider.IUserInfoProvider
import java.util.Locale

class RbkUserInfoProvider(val app: Application) : IUserInfoProvider {
    override fun getUserInfo(): HashMap<String, String> {
        val userInfo = HashMap<String, String>()
        userInfo["userId"] = AccountManager.userId
        // A null nickname or avatar becomes "" so that every entry is a non-null string.
        userInfo["nickname"] = AccountManager.nickName ?: ""
        userInfo["images"] = AccountManager.avatar ?: ""
        userInfo["userToken"] = AccountManager.getUserToken()
        // guest is "true" when AccountManager reports no login, and "false" otherwise.
        userInfo["guest"] = (!AccountManager.isLogin()).toString()
        // sessionId repeats userToken, and getSessionId returns the same token.
        userInfo["sessionId"] = AccountManager.getUserToken()
        userInfo["hashExp"] = xyExperiment.getSceneTag()
        val locationResult = XhsLocationManager.getOrCreate(app).getLastLocation()
        // When no last location is known, both coordinates are "-1"; otherwise they are the
        // decimal strings of the stored values.
        userInfo["lat"] = locationResult?.latitude?.toString() ?: "-1"
        userInfo["lon"] = locationResult?.longtitude?.toString() ?: "-1"
        // This is always zh-CN, whatever the device locale.
        userInfo["userLanguage"] = Locale.SIMPLIFIED_CHINESE.toLanguageTag()
        userInfo["userIdentity"] = "CN"
        userInfo["gender"] = "0"
        userInfo["location"] = ""
        userInfo["secureSession"] = ""
        userInfo["redOfficialVerifyType"] = ""
        return userInfo
    }

    override fun getSessionId(): String {
        return AccountManager.getUserToken()
    }
}
