/*
 * Builds environment-specific base URLs for the network clients, alongside string keys for those
 * clients and fixed host constants. Each builder first asks PatchProxy and returns its result when
 * supported. Otherwise it picks a host by NetworkModel, inserts a trimmed branch lane into SIT and
 * BETA hosts, rewrites the scheme according to useHttps and logs the outcome. The builders share
 * no state, so call order does not matter.
 */
package com.qualenex.common.api

import com.qualenex.common.NetworkModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

object RebekaNetConstants {

    object NetClientKey {
        const val REBEKA = "rebeka"
        const val MALL = "mall"
        const val JARVIS = "jarvis"
        const val PUSH = "push"
        const val EDITH = "edith"

        const val OTHER = "retrofit_for_other_domain"
    }

    // 共同的BaseUrl配置
    object BaseUrl {
        const val PROD = "https://www.assistant.example"
        const val MALL = "https://mall.platform.example"
        const val EDITH = "https://edith.platform.example"


        fun getBaseUrl(model: NetworkModel, branch: String?, useHttps: Boolean = true): String {
            // When PatchProxy reports the call as supported, its result replaces everything below,
            // including the log line.
            val proxyResult = PatchProxy.proxy3Para(model, branch, useHttps, this, BaseUrl::class.java, 1933)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            // A null, empty or whitespace-only branch yields a null lane, which selects the
            // lane-less host below.
            val lane = branch?.trim().takeIf { !it.isNullOrEmpty() }
            val baseUrl = when (model) {
                NetworkModel.PROD -> "https://www.assistant.example"
                NetworkModel.SIT -> {
                    lane?.let {
                        "https://agi-gra-render-$it.devops.sl.sit.platform.example"
                    } ?: "http://agi-gra-render.devops.sit.platform.example"
                }
                NetworkModel.BETA -> {
                    lane?.let {
                        "https://agi-redbot-$it.devops.sl.beta.platform.example"
                    } ?: "https://agi-redbot.devops.beta.platform.example"
                }
            }.run {
                if (useHttps) {
                    this.replace("http://", "https://")
                } else {
                    this.replace("https://", "http://")
                }
            }

            XHSLog.infoAppLog("RebekaNetConstants", "getBaseUrl: $baseUrl")
            return baseUrl
        }

        fun getBaseEdithUrl(model: NetworkModel, branch: String?, useHttps: Boolean = true): String {
            val proxyResult = PatchProxy.proxy3Para(model, branch, useHttps, this, BaseUrl::class.java, 1934)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            val suffix = branch?.trim()?.takeIf { it.isNotEmpty() }?.let { "-${it}.sl" }.orEmpty()
            val url = when (model) {
                NetworkModel.PROD -> {
                    "https://edith.platform.example"
                }

                NetworkModel.SIT -> {
                    "https://edith${suffix}.sit.platform.example"
                }

                NetworkModel.BETA -> {
                    "https://edith${suffix}.beta.platform.example"
                }
            }.run {
                if (useHttps) {
                    this.replace("http://", "https://")
                } else {
                    this.replace("https://", "http://")
                }
            }

            XHSLog.infoAppLog("RebekaNetConstants", "getBaseEdithUrl: $url")
            return url
        }

        fun getMallUrl(model: NetworkModel, branch: String?, useHttps: Boolean = true): String {
            val proxyResult = PatchProxy.proxy3Para(model, branch, useHttps, this, BaseUrl::class.java, 1935)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            val suffix = branch?.trim()?.takeIf { it.isNotEmpty() }?.let { "-${it}.sl" }.orEmpty()
            val url = when (model) {
                NetworkModel.PROD -> {
                    "https://mall.platform.example"
                }

                NetworkModel.SIT -> {
                    "https://mall${suffix}.sit.platform.example"
                }

                NetworkModel.BETA -> {
                    "https://mall${suffix}.beta.platform.example"
                }
            }.run {
                if (useHttps) {
                    this.replace("http://", "https://")
                } else {
                    this.replace("https://", "http://")
                }
            }

            XHSLog.infoAppLog("RebekaNetConstants", "getBaseEdithUrl: $url")
            return url
        }

        /**
         * SIT and BETA match getBaseUrl's lane-less hosts before the scheme rewrite. EDITH_SIT and
         * EDITH_BETA match getBaseEdithUrl with no branch.
         */
        const val SIT = "http://agi-gra-render.devops.sit.platform.example"
        const val BETA = "https://agi-redbot.devops.beta.platform.example"
        const val EDITH_SIT = "https://edith.sit.platform.example"
        const val EDITH_BETA = "https://edith.beta.platform.example"
    }
}
