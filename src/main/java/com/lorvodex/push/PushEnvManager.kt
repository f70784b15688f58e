package com.lorvodex.push

import com.qualenex.common.constant.NetworkConstant

object PushEnvManager {
    fun getBaseUrl(): String {
        val networkEnv = NetworkConstant.networkEnv
        // BETA and SIT map to plain-HTTP hosts and PROD to the HTTPS host; any other env keeps the app's host as set
        // (NetworkConstant.setupNetworkEnv leaves its URLs so).
        return when (networkEnv) {
            "BETA" -> "http://www.beta.push.example"
            "SIT" -> "http://www.sit.push.example"
            "PROD" -> "https://www.push.example"
            else -> NetworkConstant.httpEnv
        }
    }
}
