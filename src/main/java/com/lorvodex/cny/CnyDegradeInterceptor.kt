/*
 * Degrades requests on the client by returning synthetic JSON responses instead of calling the
 * network. intercept runs its checks in a fixed order: missing config, host not listed or feature
 * disabled; then a recent server-flagged path (586); then level rules (587); then a version-1
 * bypass; then a manager decision (585). Requests that pass all checks go to
 * proceedAndRecordDegrade. It records any path the server answers with 588 in
 * CnyDegradeManager.serverDegradeMap, and step 2 of later requests reads that record. Random
 * ratios come from CnyDegradeManager.gslbDegradeBeans.
 */
package com.lorvodex.cny

import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.skynet.tracker.RequestParameterV2
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class CnyDegradeInterceptor : XYOkHttpInterceptor {

    companion object {
        const val TAG = "CnyDegradeInterceptor"
    }

    /**
     * Every synthetic response carries this body, whatever status code it uses.
     */
    private val emptyJsonBody = "{\"code\": 0, \"success\": false, \"data\": {} }"

    /**
     * The response is built locally with message "OK" and HTTP_2 as the protocol, whatever the
     * code.
     */
    private fun buildDegradedResponse(request: Request, code: Int) = Response.Builder()
        .request(request)
        .protocol(Protocol.HTTP_2)
        .code(code)
        .message("OK")
        .body(ResponseBody.create(MediaType.parse("application/json"), emptyJsonBody)).build()

    /**
     * 记录server降级
     * chain 当前正在处理的请求链
     * request 要发送的请求
     */
    private fun proceedAndRecordDegrade(chain: Interceptor.Chain, request: Request): Response {
        val response = chain.proceed(request)
        // A 588 from the server flags this host and path; for the next serverDegradeIntervals
        // milliseconds, intercept answers the same path itself with 586.
        if (response.code() == 588) {
            val host = request.url().host()
            val path = request.url().encodedPath()
            val degradeBeans = CnyDegradeManager.serverDegradeMap.getOrPut(host) { ConcurrentHashMap.newKeySet() }
            // Only the first 588 for a path is stored, so the degrade window runs from that first
            // time.
            if (degradeBeans.none { it.path == path }) {
                degradeBeans.add(ServerDegradeBean(path, System.currentTimeMillis()))
            }
        }
        return response
    }

    private fun shouldDegrade(
        config: CnyDegradeConfig,
        level: Int,
        domain: String,
        path: String
    ): Boolean {
        when (level) {
            // Level 1 degrades only paths on the host's blacklist; with no blacklist, nothing is
            // degraded.
            1 -> {
                val blackList = config.blackPathMap[domain]
                return blackList != null && CnyDegradeManager.matchesPathList(blackList, path)
            }

            2 -> {
                val whiteList = config.whitePathMap[domain]
                if (CnyDegradeManager.matchesPathList(whiteList, path)) {
                    return false
                }
                val blackList = config.blackPathMap[domain]
                if (CnyDegradeManager.matchesPathList(blackList, path)) {
                    return true
                }
                if (shouldDegradeByRatio(domain, path)) {
                    return true
                }

            }

            // Level 3 degrades any path that is not whitelisted; whitelisted paths are degraded
            // only when the ratio roll succeeds.
            3 -> {
                val whiteList = config.whitePathMap[domain]
                if (CnyDegradeManager.matchesPathList(whiteList, path)) {
                    if (shouldDegradeByRatio(domain, path)) {
                        return true
                    }
                } else {
                    return true
                }
            }
        }
        return false
    }

    private fun shouldDegradeByRatio(domain: String, path: String): Boolean {
        // Looks for a bean for this domain whose ratio roll succeeds. It tries an exact path key
        // first, then the first key in map order that prefixes the path. With a ratio of 30,
        // Random.nextInt(100) gives 0..99 and succeeds for 0..29, which is about 30%. Each
        // matching bean rolls separately.
        val discardPathMap = CnyDegradeManager.gslbDegradeBeans.find {
            it.domain == domain &&
                    run {
                        // 先精确匹配路径，再按前缀匹配
                        val ratio = it.discardPathMap[path] ?: run {
                            it.discardPathMap.entries.firstOrNull { entry ->
                                path.startsWith(entry.key)
                            }?.value
                        }
                        if (ratio != null) {
                            Random.nextInt(100) < ratio
                        } else {
                            false
                        }
                    }
        }
        if (discardPathMap != null) return true
        return false
    }

    /**
     * 拦截业务请求，并根据降级策略决定是否直接返回空响应
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // 获取请求链中的原始请求
        val request = chain.request()

        // 从请求中提取主机名（域名）和路径
        val host = request.url().host()
        val path = request.url().encodedPath()

        // 从管理器中获取当前的降级配置
        val degradeConfig = CnyDegradeManager.degradeConfig ?: return proceedAndRecordDegrade(chain, request)

        // 1. 默认拦截逻辑，未配置或未启用则放行
        if (!degradeConfig.domains.contains(host)) {
            return proceedAndRecordDegrade(chain, request)
        }

        // 检查降级功能是否启用
        if (!CnyDegradeManager.isDegradeEnabled()) {
            return proceedAndRecordDegrade(chain, request)
        }

        // 2. 服务降级处理
        val pathBean = CnyDegradeManager.serverDegradeMap[host]?.find {
            it.path == path
        }
        if (pathBean != null) {
            // With an interval of 10000, a path flagged at time t gets 586 at t+4000. At t+12000
            // the record is removed and the request moves on to the level check.
            if (System.currentTimeMillis() - pathBean.degradeStartTime < degradeConfig.serverDegradeIntervals) {
                return buildDegradedResponse(request, 586)
            } else {
                CnyDegradeManager.serverDegradeMap[host]?.remove(pathBean)
            }
        }

        // 3. 域名分级降级处理
        if (degradeConfig.enableLevel) {
            // 获取域名对应的降级级别，默认为-1
            val level = degradeConfig.domainLevelMap[host] ?: -1
            // A GSLB bean for the host overrides the level only when the host has a configured
            // level of 0 or more. Because resLevel must be above 0, an unconfigured host (-1)
            // never takes this path. For example, a config level of 1 with a bean discardLevel of
            // 3 applies the level-3 rules.
            val resLevel = CnyDegradeManager.gslbDegradeBeans.find {
                it.domain == host && level >= 0
            }?.discardLevel ?: level
            if (resLevel > 0 && shouldDegrade(degradeConfig, resLevel, host, path)) {
                return buildDegradedResponse(request, 587)
            }
        }


        // 获取请求中的私有参数
        val requestParam = request.tag(RequestParameterV2::class.java)

        // 4. 版本兼容处理
        if (requestParam?.version == 1) {
            return proceedAndRecordDegrade(chain, request)
        }

        // 5. 判断请求是否需要降级
        if (CnyDegradeManager.shouldDegradeRequest(request)) {
            // 返回拦截响应
            return buildDegradedResponse(request, 585)
        }

        // 6. 继续处理请求
        return proceedAndRecordDegrade(chain, request)
    }
}
