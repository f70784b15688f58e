/*
 * Checks every response body for a code of 1002. On a match it clears the chat cache, logs the
 * account out and sends the user to login, at most once per 3000 ms across all instances. The body
 * is fully buffered and read from a clone, so the response passed on keeps its content.
 */
package com.qualenex.diandian.net

import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.MainService
import com.qualenex.diandian.utils.ChatCache
import java.nio.charset.StandardCharsets
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class LoginInterceptor:Interceptor {

    companion object{
        //用于避免多个请求同时返回需要重新登录时重复处理
        var lastReloginTime:Long = 0
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        val responseBody = response.body()
        checkLoginExpired(responseBody)

        return response
    }

    private fun tryMarkRelogin(): Boolean = synchronized(LoginInterceptor) {
        val now = System.currentTimeMillis()
        // lastReloginTime starts at 0, so the first match always passes; responses at t and at
        // t+1000 ms trigger only one logout.
        if (now - lastReloginTime > 3000) {
            lastReloginTime = now
            true
        } else false
    }

    fun checkLoginExpired(responseBody: ResponseBody?) {
        if(responseBody == null) return
        val bufferedSource =  responseBody.source()
        bufferedSource.request(Long.MAX_VALUE)
        val responseStrCopy = bufferedSource.buffer.clone()
        try {
            val bodyString = responseStrCopy.readString(StandardCharsets.UTF_8)
            val jObj = JSONObject(bodyString)
            val code = jObj.getInt("code")
            if(code == 1002 && tryMarkRelogin()){
                ChatCache.reset()
                // to login
                AccountManager.logout()
                MainService.logoutAndToLogin()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            responseStrCopy.close()
        }
    }
}
