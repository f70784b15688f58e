package com.lorvodex.push

import com.qualenex.common.constant.NetworkConstant

object PushEnvManager {
    fun getBaseUrl(): String {
        val networkEnv = NetworkConstant.networkEnv
        // BETA and SIT map to plain-HTTP hosts; every other value uses the HTTPS host.
        return when (networkEnv) {
            "BETA" -> "http://www.beta.push.example"
            "SIT" -> "http://www.sit.push.example"
            else -> "https://www.push.example"
        }
    }
}
