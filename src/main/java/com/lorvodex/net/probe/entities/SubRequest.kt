/*
 * Describes one probe sub-task and turns it back into JSON. Builder collects name, tag, source,
 * target, type, timeout and a raw JSON params object, and build() maps the name to a ProbeType
 * through the companion. The param property deserializes the raw params into the Param subclass
 * chosen for that ProbeType. It caches the result and falls back to a default instance when
 * parsing throws. Each method, except the property initializers, first calls PatchProxy and
 * returns proxyResult.result whenever isSupported is true, skipping its own body.
 */
package com.lorvodex.net.probe.entities

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.lorvodex.net.probe.ProbeType
import com.lorvodex.net.probe.entities.data.DefaultParam
import com.lorvodex.net.probe.entities.data.DnsParam
import com.lorvodex.net.probe.entities.data.HttpParam
import com.lorvodex.net.probe.entities.data.Param
import com.lorvodex.net.probe.entities.data.PingParam
import com.lorvodex.net.probe.entities.data.TcpParam
import com.lorvodex.net.probe.entities.data.TraceRouteParam
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Only Builder.build() calls this private constructor. startTs and endTs start at 0 and stay
 * mutable so callers can stamp timing after construction.
 */
class SubRequest private constructor(
    val probeType: ProbeType,
    val tag: String,
    val source: String,
    val target: String,
    val type: Int,
    val timeout: Int,
    private val jsonParams: JsonObject,
    var startTs: Long = 0L,
    var endTs: Long = 0L
) {

    /**
     * Starts as an empty object and is emitted under "result" by toJsonString, so callers fill or
     * replace it after the probe runs.
     */
    var jsonResult: JsonObject = JsonObject()

    /**
     * The probe name as it was when this request was built.
     */
    val probeName: String = probeType.type

    /**
     * Caches the parsed Param so the params JSON is deserialized at most once per request, as long
     * as the proxy path is not taken.
     */
    private var paramOrNull: Param? = null

    /**
     * Gson returns an instance of clazz, which is always a Param subtype picked by
     * probeType2Clazz.
     */
    private fun parse(clazz: Class<out Param>): Param {
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(clazz, this, SubRequest::class.java, 46578)
        if (proxyResult.isSupported) {
            return proxyResult.result as Param
        }
        // Serializing jsonParams to a string and reparsing it lets Gson bind fields onto the
        // concrete class rather than a generic tree.
        return try {
            Gson().fromJson(jsonParams.toString(), clazz)
        } catch (e: Exception) {
            // Any exception during binding is logged, and a default Param for the same probe type
            // is returned in its place, so param never throws on malformed params.
            XYNTLogger.logProbe("SubRequest#parse error ${e.message}")
            defaultParam(probeType)
        }
    }

    /**
     * The first read resolves the class from probeType, parses, and stores the result; later reads
     * return the cached value.
     */
    val param: Param
        get() {
            val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, SubRequest::class.java, 46576)
            if (proxyResult.isSupported) {
                return proxyResult.result as Param
            }
            if (paramOrNull == null) {
                paramOrNull = parse(probeType2Clazz(probeType))
            }
            return paramOrNull!!
        }

    /**
     * Builds a fresh JsonObject on each call, with keys name, tag, source, target, type, timeout,
     * params and result. name comes from probeName, not from probeType.type at call time.
     */
    fun toJsonString(): JsonObject {
        val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, SubRequest::class.java, 46577)
        if (proxyResult.isSupported) {
            return proxyResult.result as JsonObject
        }
        return JsonObject().also {
            it.add("name", JsonPrimitive(probeName))
            it.add("tag", JsonPrimitive(tag))
            it.add("source", JsonPrimitive(source))
            it.add("target", JsonPrimitive(target))
            it.add("type", JsonPrimitive(type))
            it.add("timeout", JsonPrimitive(timeout))
            // The stored jsonParams object is inserted as is, not the parsed Param, so the output
            // echoes the input params unchanged.
            it.add("params", jsonParams)
            it.add("result", jsonResult)
        }
    }

    /**
     * Fluent setters each assign one field and return this. Unset strings stay "", type stays 0
     * and timeout stays 3.
     */
    class Builder {

        private var name: String = ""

        private var tag: String = ""

        private var source: String = ""

        private var target: String = ""

        private var type: Int = 0

        private var timeout: Int = 3

        /**
         * Remains null until param() is called; build() requires it.
         */
        private var params: JsonObject? = null

        /**
         * 探测任务名称
         */
        fun name(name: String): Builder {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(name, this, Builder::class.java, 46523)
            if (proxyResult.isSupported) {
                return proxyResult.result as Builder
            }
            apply {
                this.name = name
            }
            return this
        }

        /**
         * 探测任务标签
         */
        fun tag(tag: String): Builder {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(tag, this, Builder::class.java, 46525)
            if (proxyResult.isSupported) {
                return proxyResult.result as Builder
            }
            apply {
                this.tag = tag
            }
            return this
        }

        /**
         * 探测源
         */
        fun source(source: String): Builder {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(source, this, Builder::class.java, 46526)
            if (proxyResult.isSupported) {
                return proxyResult.result as Builder
            }
            apply {
                this.source = source
            }
            return this
        }

        /**
         * 探测目标
         */
        fun target(target: String): Builder {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(target, this, Builder::class.java, 46527)
            if (proxyResult.isSupported) {
                return proxyResult.result as Builder
            }
            apply {
                this.target = target
            }
            return this
        }

        /**
         * 探测超时设置
         */
        fun timeOut(timeout: Int): Builder {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(timeout, this, Builder::class.java, 46528)
            if (proxyResult.isSupported) {
                return proxyResult.result as Builder
            }
            apply {
                this.timeout = timeout
            }
            return this
        }

        /**
         * 参数
         */
        fun param(param: JsonObject): Builder {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(param, this, Builder::class.java, 46529)
            if (proxyResult.isSupported) {
                return proxyResult.result as Builder
            }
            apply {
                this.params = param
            }
            return this
        }

        /**
         * 类型
         */
        fun type(type: Int): Builder {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(type, this, Builder::class.java, 46530)
            if (proxyResult.isSupported) {
                return proxyResult.result as Builder
            }
            apply {
                this.type = type
            }
            return this
        }

        fun build(): SubRequest {
            val proxyResult: PatchProxyResult = PatchProxy.proxy0Para(this, Builder::class.java, 46531)
            if (proxyResult.isSupported) {
                return proxyResult.result as SubRequest
            }
            // requireNotNull throws IllegalArgumentException if param() was never called. The name
            // goes through name2probeType, so an unrecognized name yields UNKNOWN rather than
            // failing.
            return SubRequest(
                name2probeType(name),
                tag,
                source,
                target,
                type,
                timeout,
                requireNotNull(params)
            )
        }
    }

    companion object {

        /**
         * 按名称映射 ProbeType，未知名称记入 UNKNOWN
         */
        fun name2probeType(name: String): ProbeType {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(name, this, Companion::class.java, 46538)
            if (proxyResult.isSupported) {
                return proxyResult.result as ProbeType
            }
            // A name equal to one of the five known types' type strings returns that constant. Any
            // other name, including "", writes the name into UNKNOWN.type and returns UNKNOWN, so
            // probeName later reports the original name.
            return when (name) {
                ProbeType.HTTP_PROBE.type -> ProbeType.HTTP_PROBE
                ProbeType.DNS_PROBE.type -> ProbeType.DNS_PROBE
                ProbeType.TCP_PROBE.type -> ProbeType.TCP_PROBE
                ProbeType.PING_PROBE.type -> ProbeType.PING_PROBE
                ProbeType.TRACEROUTE_PROBE.type -> ProbeType.TRACEROUTE_PROBE
                else -> ProbeType.UNKNOWN.apply { this.type = name }
            }
        }

        /**
         * The Gson target class for parse. Every type outside the five known ones, UNKNOWN
         * included, maps to DefaultParam.
         */
        fun probeType2Clazz(probeType: ProbeType): Class<out Param> {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(probeType, this, Companion::class.java, 46543)
            if (proxyResult.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return proxyResult.result as Class<out Param>
            }
            return when (probeType) {
                ProbeType.HTTP_PROBE -> HttpParam::class.java
                ProbeType.DNS_PROBE -> DnsParam::class.java
                ProbeType.TCP_PROBE -> TcpParam::class.java
                ProbeType.PING_PROBE -> PingParam::class.java
                ProbeType.TRACEROUTE_PROBE -> TraceRouteParam::class.java
                else -> DefaultParam::class.java
            }
        }

        /**
         * Uses the same branches as probeType2Clazz, so the fallback instance always matches the
         * class parse would have tried.
         */
        fun defaultParam(probeType: ProbeType): Param {
            val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(probeType, this, Companion::class.java, 46546)
            if (proxyResult.isSupported) {
                return proxyResult.result as Param
            }
            return when (probeType) {
                ProbeType.HTTP_PROBE -> HttpParam()
                ProbeType.DNS_PROBE -> DnsParam()
                ProbeType.TCP_PROBE -> TcpParam()
                ProbeType.PING_PROBE -> PingParam()
                ProbeType.TRACEROUTE_PROBE -> TraceRouteParam()
                else -> DefaultParam()
            }
        }
    }
}
