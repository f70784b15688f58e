/*
 * Static helpers that report the device's network state for diagnosis: its first local IPv4
 * address, the Wi-Fi IP and gateway, the connection type with the mobile generation, and a timed
 * DNS lookup. Each method first asks PatchProxy and returns that result when it is supported.
 * Otherwise it queries NetworkInterface, WifiManager, ConnectivityManager or InetAddress.
 * getNetworkType calls getMobileNetworkType for mobile connections that have no proxy host. The
 * class keeps no state, and most failures come back as message strings or nulls instead of
 * exceptions.
 */
package com.lorvodex.netdiagnose.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.core.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class LDNetUtil {

    /** 获取本地IP */
    public static String getLocalIpAddress() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, LDNetUtil.class, 40918);
        if (result.isSupported) {
            return (String) result.result;
        }
        String hostIp = null;
        try {
            // Interfaces are scanned in enumeration order, and the first IPv4 address that is not
            // loopback is returned. IPv6 addresses are skipped, and null comes back when nothing
            // matches or the scan throws.
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (!ia.isLoopbackAddress() && (ia instanceof Inet4Address)) {
                        return ia.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hostIp;
    }

    /** 获取Wifi的IP */
    public static String getWifiIpAddress(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, LDNetUtil.class, 40917);
        if (result.isSupported) {
            return (String) result.result;
        }
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing service or connection returns a readable message instead of null.
        if (wifiManager == null) return "wifiManager not found";
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) return "wifiInfo not found";
        int ipAddress = wifiInfo.getIpAddress();
        String ip = String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
        return ip;
    }

    /** 获取本地网络连接方式 */
    public static String getNetworkType(Context context) {
        // The value stays null for a connected type that is neither WIFI nor MOBILE, so the method
        // returns null in that case.
        Object networkType = null;
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, LDNetUtil.class, 40915);
        if (result.isSupported) {
            return (String) result.result;
        }
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) return "ConnectivityManager not found";

        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            String type = info.getTypeName();
            //判断网络类型
            if (type.equalsIgnoreCase("WIFI")) {
                networkType = "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                // A non-empty default proxy host is reported as "WAP". Without one, the mobile
                // generation is reported.
                networkType = TextUtils.isEmpty(proxyHost) ? getMobileNetworkType(context) : "WAP";
            }
        } else {
            // This covers both having no active network and having one that is not connected.
            networkType = "UNKNOWN";
        }
        return (String) networkType;
    }

    /** WiFi 网关 */
    public static String getWifiGateway(Context context) {
        String gateway = null;
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, LDNetUtil.class, 40920);
        if (result.isSupported) {
            return (String) result.result;
        }
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return "wifiManager not found";
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            int ipAddress = dhcpInfo.gateway;
            // The gateway uses the same low-byte-first order as getWifiIpAddress.
            gateway = String.format("%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));
            return gateway;
        }
        // Unlike a missing WifiManager, a missing DhcpInfo gives null, not a message.
        return null;
    }

    /** 获取移动网络类型 */
    public static String getMobileNetworkType(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, LDNetUtil.class, 40928);
        if (result.isSupported) {
            return (String) result.result;
        }

        // Code 0 gives "UNKNOWN", and the listed codes are grouped into "2G" and "3G". Every other
        // code, such as 13 or anything above 15, falls to "4G".
        switch (NetworkUtils.getNetworkType(context)) {
            case 0: return "UNKNOWN";
            case 1:
            case 2:
            case 4:
            case 7:
            case 11: return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15: return "3G";
            default: return "4G";
        }
    }

    /** 解析域名 */
    public static Map<String, Object> resolveHostWithTime(String hostName) {
        PatchProxyResult result = PatchProxy.proxy1Para(hostName, null, LDNetUtil.class, 40926);
        if (result.isSupported) {
            return (Map) result.result;
        }
        InetAddress[] remoteInet = null;
        String useTime = null;
        Map<String, Object> hostMap = new HashMap<>();
        long theTime = 0;
        try {
            // The elapsed milliseconds are measured around getAllByName and stored as a string,
            // even when the lookup fails.
            theTime = System.currentTimeMillis();
            remoteInet = InetAddress.getAllByName(hostName);
            if (remoteInet != null) {
                useTime = "" + (System.currentTimeMillis() - theTime);
            }
        } catch (UnknownHostException e) {
            useTime = "" + (System.currentTimeMillis() - theTime);
            e.printStackTrace();
        } finally {
            // The finally block writes both keys on success and on UnknownHostException. For
            // example, a lookup that fails after 30 ms yields remoteInet=null and useTime="30".
            hostMap.put("remoteInet", remoteInet);
            hostMap.put("useTime", useTime);
        }
        return hostMap;
    }

}
