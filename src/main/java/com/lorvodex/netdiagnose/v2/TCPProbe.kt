/*
 * Measures how long a TCP connect to one address and port takes, repeating the attempt times
 * times. The Builder requires an address, defaults the port to Port.HTTP and the timeout to 6000
 * ms, and always leaves times at 1 and useNative false. runShell and runNative both run the same
 * loop over probeConnect, appending one value per attempt; getResults returns a copy of everything
 * collected so far.
 */
package com.lorvodex.netdiagnose.v2

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

/**
 * tcp的探测类，暂时实现了
 * tcp 三次握手的耗时探测{ @link #probeConnect}
 *
 */
class TCPProbe(
    private val address: InetAddress,
    private val port: Port,
    private val times: Int,
    private val timeOut: Int,
    useNative: Boolean
) : IProbe(useNative) {

    class Builder {
        private var address: InetAddress? = null
        private var useNative = false
        private var port = Port.HTTP
        private var times = 1
        private var timeOut = 6000

        fun setAddress(inet: InetAddress): Builder {
            this.address = inet
            return this
        }

        fun setPort(port: Port): Builder {
            this.port = port
            return this
        }

        fun setTimeOut(timeOut: Int): Builder {
            this.timeOut = timeOut
            return this
        }

        fun build(): TCPProbe {
            return TCPProbe(
                address ?: error("Required value was null."),
                port, times, timeOut, useNative
            )
        }
    }


    /**
     * Each entry is an elapsed time in milliseconds (0 or more), -1 for a connect timeout, or -2
     * for any other IOException. Entries are never removed, so repeated runs keep appending.
     */
    private val results = mutableListOf<Int>()

    /**
     * @see #probeConnect
     */
    override fun runShell() {
        for (i in 0 until times) {
            // A new InetSocketAddress is built from address and port.value for each attempt, so
            // every attempt opens a fresh socket.
            results.add(probeConnect(InetSocketAddress(address, port.value), timeOut))
        }
    }

    /**
     * 尝试和某台机器某个请求建立tcp的三次握手连接，获取时间耗时
     *
     * 如果超时 返回-1
     * 如果出现了无法访问的错误 返回-2
     *
     *
     * @param socketAddress 目标地址
     * @param timeout 超时时间
     * @return 建立连接的耗时(毫秒)
     */
    private fun probeConnect(socketAddress: InetSocketAddress, timeout: Int): Int {
        val socket = try {
            Socket()
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            return -1
        } catch (e: IOException) {
            e.printStackTrace()
            return -2
        }
        return try {
            // Only connect() is timed, by wall-clock milliseconds. Per the Socket contract, a
            // timeout of 0 waits without limit.
            val startTime = System.currentTimeMillis()
            socket.connect(socketAddress, timeout)
            (System.currentTimeMillis() - startTime).toInt()
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            -1
        } catch (e: IOException) {
            e.printStackTrace()
            -2
        } finally {
            // The socket is closed whether or not the connect succeeded. A failed close is only
            // printed and does not change the value already chosen for return.
            try {
                socket.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun runNative() {
        runShell()
    }

    /**
     * Returns a snapshot, so later runs do not change an array already handed out.
     */
    fun getResults(): IntArray {
        return results.toIntArray()
    }
}
