/*
 * Declares how the host supplies user details as a string map and a session id.
 */
package com.lorvodex.rn.common.provider

interface IUserInfoProvider {
    fun getUserInfo(): HashMap<String, String>
    fun getSessionId(): String
}
