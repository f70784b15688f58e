/*
 * Runs the system ping (or ping6) command against one host and turns each line of its output into
 * a PingInfo record. The Builder collects optional flags, buildCommand turns each non-null one
 * into a switch, and runShell executes the command and sorts every output line into a reply, a
 * TTL-exceeded report or any other line. Two index lists record where replies and exceeded lines
 * sit in results, so the getters can filter without parsing again. runShell clears all shared
 * state at its start, so the getters and output reflect only the latest run and should be read
 * after run. runNative delegates to runShell, so both modes execute the same command.
 */
package com.lorvodex.netdiagnose.v2

import com.lorvodex.netdiagnose.v2.entities.PingInfo
import com.lorvodex.netdiagnose.v2.entities.TYPE
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet6Address
import java.net.InetAddress
import java.util.regex.Pattern

class PingProbe(
    /**
     * 检测的域名, ip或者其他可以ping的东西 均可
     * 只支持字符串方式的数据, 如果必要的话请使用 {@link Builder#setHost(String)}设置这个值
     */
    private val host: String,
    /**
     * 请求的次数 -c 参数
     * 如果为null 的话将不会在命令行中配置次参数
     */
    private val count: Int?,
    /**
     * 每次连接之间的请求间隔, -i 参数 可以是小数
     * 如果为null 的话将不会在命令行中配置次参数
     */
    private val interval: Double?,
    /**
     * 发送包的大小, -s 参数
     * 如果为null 的话将不会在命令行中配置次参数
     */
    private val packetSize: Int?,
    /**
     * 发送包的生存周期, -t 参数
     * 如果为null 的话将不会在命令行中配置次参数
     */
    private val ttl: Int?,
    /**
     * 设置请求的超时时间, -w 参数
     * 如果为null 的话将不会在命令行中配置次参数
     */
    private val timeout: Int?,
    /**
     * 是否使用本地的方式进行请求
     */
    useNative: Boolean
) : IProbe(useNative) {

    companion object {
        /**
         * Each alternative matches one field of a reply line; a hit on any of them marks the line
         * as a reply, and the fields are then pulled out one by one with the single patterns
         * inside runShell.
         */
        private var pingPattern = ".+(?= bytes from)" +
            "|(?<=from ).*(?=: icmp_seq=)" +
            "|(?<=icmp_seq=).*(?= ttl=)" +
            "|(?<= ttl=).*(?= time=)" +
            "|(?<= time=).*(?= ms)"
    }

    /**
     * Every optional field starts as null, so a probe built without setters passes no flags to
     * ping; useNative defaults to false.
     */
    class Builder {
        private var host: String? = ""
        private var count: Int? = null
        private var interval: Double? = null
        private var packetSize: Int? = null
        private var ttl: Int? = null
        private var timeout: Int? = null
        private var useNative = false

        fun setHost(host: String): Builder {
            this.host = host
            return this
        }

        fun setCount(count: Int?): Builder {
            this.count = count
            return this
        }

        fun setInterval(interval: Double?): Builder {
            this.interval = interval
            return this
        }

        fun setPacketSize(packetSize: Int?): Builder {
            this.packetSize = packetSize
            return this
        }

        fun setTtl(ttl: Int?): Builder {
            this.ttl = ttl
            return this
        }

        fun setTimeout(timeout: Int?): Builder {
            this.timeout = timeout
            return this
        }

        fun setUseNative(useNative: Boolean): Builder {
            this.useNative = useNative
            return this
        }

        /**
         * A null host raises IllegalStateException through error(); every other value is passed
         * through unchecked.
         */
        fun build(): PingProbe {
            return PingProbe(
                host ?: error("Required value was null."),
                count, interval, packetSize, ttl, timeout, useNative
            )
        }
    }

    /**
     * Holds the raw output, one line per appendLine, in the order ping printed it.
     */
    val output = StringBuilder()

    private val results = mutableListOf<PingInfo>()
    /**
     * Both lists hold positions in results, so they stay valid only while results is not changed
     * after the run that filled them.
     */
    private val exceededIndexes = mutableListOf<Int>()
    private val acceptedIndexes = mutableListOf<Int>()

    override fun runShell() {
        val r = Runtime.getRuntime()
        val command = buildCommand()
        var process: Process? = null
        var reader: BufferedReader? = null
        output.clear()
        results.clear()
        exceededIndexes.clear()
        acceptedIndexes.clear()
        try {
            // Runtime.exec(String) splits the command on whitespace, so the doubled spaces that
            // buildCommand leaves between switches are harmless.
            process = r.exec(command)
            reader = BufferedReader(InputStreamReader(process.inputStream))
            var line = reader.readLine()
            // Every line adds exactly one entry to results, so count always equals the index the
            // current line's entry will get.
            var count = 0
            while (line != null) {
                val matcher = Pattern.compile(pingPattern).matcher(line)
                if (matcher.find()) {
                    results.add(
                        PingInfo(
                            TYPE.ACCEPT,
                            line.matcherForInt(".+(?= bytes from)"),
                            line.matcherForString("(?<=from ).*(?=: icmp_seq=)"),
                            line.matcherForInt("(?<=icmp_seq=).*(?= ttl=)"),
                            line.matcherForInt("(?<= ttl=).*(?= time=)"),
                            line.matcherForDouble("(?<= time=).*(?= ms)"),
                            line
                        )
                    )
                    acceptedIndexes.add(count)
                } else if (line.contains("exceeded")) {
                    results.add(
                        PingInfo(
                            TYPE.EXCEEDED,
                            source = line,
                            host = line.matcherForString("(?<=From ).*(?=: icmp_seq=)"),
                            sequence = line.matcherForInt("(?<=: icmp_seq=).*(?=: Time to live exceeded)")
                        )
                    )
                    exceededIndexes.add(count)
                } else {
                    results.add(
                        PingInfo(
                            TYPE.OTHER,
                            source = line
                        )
                    )
                }
                count++
                output.appendLine(line)
                line = reader.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            reader?.close()
            process?.destroy()
        }
    }

    /**
     * Builds a new list that follows the order of the output lines; later runs do not change a
     * list already returned.
     */
    fun getExceededResults(): List<PingInfo> {
        val exceededResults = mutableListOf<PingInfo>()
        exceededIndexes.forEach {
            exceededResults.add(results[it])
        }
        return exceededResults
    }

    fun getAcceptedResults(): List<PingInfo> {
        val acceptedResults = mutableListOf<PingInfo>()
        acceptedIndexes.forEach {
            acceptedResults.add(results[it])
        }
        return acceptedResults
    }

    private fun buildCommand(): String {
        val commandBuilder = StringBuilder()
        // For a host name this may trigger a DNS lookup. Any failure, including an unknown host,
        // falls back to plain ping.
        val isIpv6 = try {
            InetAddress.getByName(host) is Inet6Address
        } catch (e: Exception) {
            false
        }

        if (isIpv6) {
            commandBuilder.append("ping6")
        } else {
            commandBuilder.append("ping")
        }

        // Example: count=4, ttl=64 and host "example.com" produce "ping -c 4  -t 64 example.com".
        if (count != null) commandBuilder.append(" -c $count ")
        if (interval != null) commandBuilder.append(" -i $interval ")
        if (packetSize != null) commandBuilder.append(" -s $packetSize ")
        if (ttl != null) commandBuilder.append(" -t $ttl ")
        if (timeout != null) commandBuilder.append(" -w $timeout ")
        commandBuilder.append(host)

        return commandBuilder.toString()
    }

    override fun runNative() {
        runShell()
    }
}
