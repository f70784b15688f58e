/*
 * Finds a non-loopback IP address of the device by walking its network interfaces. It returns the
 * first IPv4 address or a normalised IPv6 address, or an empty string when none matches or
 * enumeration throws SocketException.
 */
package com.qualenex.common.utils

import android.Manifest
import androidx.annotation.RequiresPermission
import androidx.annotation.WorkerThread
import com.lorvodex.robust.PatchProxy
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.LinkedList
import java.util.Locale

object NetworkUtils {
    /**
     * Return the ip address.
     *
     * Must hold `<uses-permission android:name="android.permission.INTERNET" />`
     *
     * @param useIPv4 True to use ipv4, false otherwise.
     * @return the ip address
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @WorkerThread
    fun getIPAddress(useIPv4: Boolean): String {
        val patchProxyResult = PatchProxy.proxy1Para(useIPv4, this, NetworkUtils::class.java, 12801)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        try {
            val nis: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            val adds: LinkedList<InetAddress> = LinkedList()
            while (nis.hasMoreElements()) {
                val ni = nis.nextElement()
                // Interfaces that are down or loopback are skipped. addFirst reverses the
                // collected order, so addresses from the last enumerated interface are tried
                // first.
                if (!ni.isUp || ni.isLoopback) continue
                val addresses = ni.inetAddresses
                while (addresses.hasMoreElements()) {
                    adds.addFirst(addresses.nextElement())
                }
            }
            for (add in adds) {
                if (!add.isLoopbackAddress) {
                    val hostAddress = add.hostAddress!!
                    // Only IPv6 text contains a colon, so its absence marks IPv4. If the wanted
                    // family never appears, the loop ends and the empty string is returned.
                    val isIPv4 = hostAddress.indexOf(':') < 0
                    if (useIPv4) {
                        if (isIPv4) return hostAddress
                    } else {
                        if (!isIPv4) {
                            // The zone suffix from % onward is dropped and the rest is uppercased,
                            // so fe80::1%wlan0 becomes FE80::1.
                            val index = hostAddress.indexOf('%')
                            return if (index < 0) hostAddress.uppercase(Locale.getDefault()) else hostAddress.substring(
                                0,
                                index
                            )
                                .uppercase(
                                    Locale.getDefault()
                                )
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return ""
    }
}
