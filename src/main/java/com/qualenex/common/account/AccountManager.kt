/*
 * Keeps the signed-in user's id and session in memory and persists them as a JSON record in a
 * key-value store, with the login method under its own key. updateUserInfo checks and stores the
 * credentials, starts the long link login and emits ACCOUNT_STATUS_LOGIN on a BehaviorSubject.
 * logout clears memory and storage and emits ACCOUNT_STATUS_LOGOUT. checkUserInfo restores the
 * stored record through updateUserInfo, and isLogin reports false until one of them has run. The
 * id, token and method getters read memory first and fall back to the stored values.
 */
package com.qualenex.common.account

import com.google.gson.Gson
import com.qualenex.common.LongLinkApp
import com.qualenex.common.UseInfoModel
import com.qualenex.common.account.model.ACCOUNT_STATUS_LOGIN
import com.qualenex.common.account.model.ACCOUNT_STATUS_LOGOUT
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * 账号登录类
 * 1、KV中保存userId和session
 * 2、内存中缓存userId和session
 */
object AccountManager {
    // Read by callers as the cached id; getUserId() also falls back to the stored user info.
    @get:JvmName("getCachedUserId")
    var userId = ""
        private set
    private var session = ""
    private var newUser = false

    private const val TAG = "dian-AccountManager"

    private const val LOGIN_KV_NAME = "login_kv"
    private const val LOGIN_METHOD_KEY = "login_method"

    var avatar: String? = null
        private set
    var nickName: String? = null
        private set

    /**
     * The store is opened on first access rather than when the object is created.
     */
    private val loginKV: XhsKV by lazy {
        XhsKV.openKV(LOGIN_KV_NAME, null);
    }

    private var loginMethod: String = ""

    /**
     * Parse errors are swallowed, so a broken stored record shows up as null.
     */
    private fun getUerInfo(): UseInfoModel? {
        val userInfoJson = loginKV.getString(LOGIN_INFO_JSON, "")
        var userInfo: UseInfoModel? = null
        try {
            userInfo = Gson().fromJson<UseInfoModel>(userInfoJson, UseInfoModel::class.java)
        } catch (e: Exception) {

        }
        return userInfo
    }

    private fun saveUserInfo(userInfo: UseInfoModel){
        val userInfoJson = Gson().toJson(userInfo)
        loginKV.putString(LOGIN_INFO_JSON, userInfoJson)

    }

    /**
     * Returns true whenever a record was parsed, even if updateUserInfo then ignores it because a
     * field is empty.
     */
    fun checkUserInfo(): Boolean {
        val person: UseInfoModel? = getUerInfo()
        if (person != null) {
            updateUserInfo(person.userId, person.session)
            return true
        }
        return false
    }

    fun getLoginMethod(): String {
        if (loginMethod.isNotEmpty()) {
            return loginMethod;
        }
        // This local shadows the field, so the stored value is not cached and each call reads
        // storage until updateUserInfo sets the field.
        var loginMethod = loginKV.getString(LOGIN_METHOD_KEY, "")
        return loginMethod
    }

    fun getUserId(): String {
        if (userId.isNotEmpty()) {
            return userId
        }

        val person: UseInfoModel? = getUerInfo()
        val personUserId = person?.userId
        if (personUserId != null) {
            return personUserId
        }

        return ""
    }

    /**
     * With isFirstTrigger true, subscribers get the latest status replayed at once. Otherwise they
     * get only later changes: after a login has emitted 1, a default subscriber skips that 1 and
     * sees 2 on logout.
     */
    fun getUserLoginStatusChangeObservable(isFirstTrigger: Boolean = false): Observable<Int> {
        return if (isFirstTrigger) {
            mUserLoginStatusChangeObservable
        } else {
            Observable.defer<Int> {
                val observable = mUserLoginStatusChangeObservable.hide()
                // 跳过BehaviorSubject重放的当前值
                if (mUserLoginStatusChangeObservable.hasValue()) {
                    // hasValue is checked when the subscriber attaches, not when this method
                    // is called.
                    observable.skip(1)
                } else {
                    observable
                }
            }
        }
    }

    fun getUserToken(): String {
        if (session.isNotEmpty()) {
            return session
        }

        val person: UseInfoModel? = getUerInfo()
        val personSession = person?.session
        if (personSession != null) {
            return personSession
        }

        return ""
    }


    /**
     * 退出登录
     */
    fun logout() {
        userId = ""
        session = ""
        nickName = null
        avatar = null
        loginMethod = ""

        // Overwriting both keys leaves no stored credentials, so later fallbacks and checkUserInfo
        // find nothing to restore.
        loginKV.putString(LOGIN_INFO_JSON, "")
        loginKV.putString(LOGIN_METHOD_KEY, "")
        mUserLoginStatusChangeObservable.onNext(ACCOUNT_STATUS_LOGOUT)

    }

    /**
     * Both parameters default to null, so a field left out is cleared. For example,
     * updateProfile("a") also drops a set avatar. Returns true if either field changed.
     */
    fun updateProfile(nickName: String? = null, avatar: String? = null) : Boolean{
        var updated = false
        if (AccountManager.nickName != nickName) {
            AccountManager.nickName = nickName
            updated = true
        }
        if (AccountManager.avatar != avatar) {
            AccountManager.avatar = avatar
            updated = true
        }
        return updated
    }

    fun updateUserInfo(userId: String?, session: String?, loginMethod: String = "") {
        // Incomplete credentials are ignored silently: no state change, no write and no event.
        if (userId.isNullOrEmpty() || session.isNullOrEmpty()) {
            return
        }

        this.userId = userId
        this.session = session
        // An empty method keeps the earlier one, so a restore through checkUserInfo does not erase
        // the stored method.
        if (loginMethod.isNotEmpty()) {
            this.loginMethod = loginMethod
            loginKV.putString(LOGIN_METHOD_KEY, loginMethod)
        }

        val person = UseInfoModel().apply {
            this.userId = userId
            this.session = session
        }

        saveUserInfo(person)

        //长连登录
        LongLinkApp.longLinkLogin()

        XHSLog.debugAppLog(TAG, "updateUserInfo: userId = $userId")
        // Emitted last, so subscribers already see isLogin true and the record saved.
        mUserLoginStatusChangeObservable.onNext(ACCOUNT_STATUS_LOGIN)
    }

    // 用户登录状态变化通知ObservableBehaviorSubject
    private val mUserLoginStatusChangeObservable: BehaviorSubject<Int> = BehaviorSubject.create()

    /**
     * 判断是否已登录
     */
    fun isLogin(): Boolean {
        // Checks only memory, unlike getUserId and getUserToken, which fall back to storage.
        return userId.isNotEmpty() && session.isNotEmpty()
    }

    /**
     * 是否为新用户
     */
    fun isNewUser(): Boolean {
        // Kept only in memory: it is not persisted and not reset by logout.
        return newUser
    }

    /**
     * 设置是否为新用户
     */
    fun updateNewUser(newUser: Boolean){
        this.newUser = newUser
    }

    private const val LOGIN_INFO_JSON = "login_info_json"
}
