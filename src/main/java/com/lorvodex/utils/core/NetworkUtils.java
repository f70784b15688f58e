/*
 * Reports the device's network state through static helpers. Connectivity flags and a coarse type
 * name come from the active NetworkInfo, the operator, radio type and country come from
 * TelephonyManager, and local IP addresses come from walking the network interfaces that are up
 * and not loopback. Four of the checks go through getNetworkInfo, which reads its context from
 * XYUtilsCenter. IPv6 results are kept in the static ipv6Addresses list and reused while it is
 * non-empty.
 */
package com.lorvodex.utils.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.xhs.log.XHSLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public class NetworkUtils {

    public interface Callback {
    }


    /**
     * Upper-cased IPv6 host addresses with any zone suffix removed, filled by getIpv6Addresses.
     * That method returns this same public, mutable list rather than a copy.
     */
    public static final List<String> ipv6Addresses = new ArrayList();

    /**
     * Always throws, so the class is reached only through its static members.
     */
    public NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @RequiresPermission
    @WorkerThread
    public static boolean isNetworkConnected() {
        // When PatchProxy marks its result as supported, that value is returned and the body is
        // skipped. Every method below opens with the same guard.
        PatchProxyResult result = PatchProxy.proxy0Para(null, NetworkUtils.class, 31137);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        NetworkInfo info = getNetworkInfo();
        // A null NetworkInfo means there is no active network and counts as not connected.
        return info != null && info.isConnected();
    }

    @RequiresPermission
    @WorkerThread
    public static boolean isNetworkAvailable() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, NetworkUtils.class, 31139);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        NetworkInfo info = getNetworkInfo();
        // isAvailable reports whether connectivity is possible, which can be true before the
        // network is actually connected.
        return info != null && info.isAvailable();
    }

    @RequiresPermission
    @WorkerThread
    public static boolean isWifiConnected() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, NetworkUtils.class, 31152);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        NetworkInfo info = getNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI. Only the active network's type is compared.
        return info != null && info.getType() == 1;
    }

    @RequiresPermission
    @WorkerThread
    public static NetworkInfo getNetworkInfo() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, NetworkUtils.class, 31158);
        if (result.isSupported) {
            return (NetworkInfo) result.result;
        }
        // Returns null both when the ConnectivityManager is missing and when no network is active,
        // so every caller null-checks the result.
        ConnectivityManager cm = (ConnectivityManager) XYUtilsCenter.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @RequiresPermission
    @WorkerThread
    public static String getIpAddress(boolean useIPv4) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Boolean(useIPv4), null, NetworkUtils.class, 31159);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Gathers every address of each interface that is up and not loopback. addFirst
            // reverses the order: wlan0 with [a1, a2] followed by rmnet with [b1] is scanned as
            // b1, a2, a1.
            Enumeration enNetI = NetworkInterface.getNetworkInterfaces();
            LinkedList addresses = new LinkedList();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = (NetworkInterface) enNetI.nextElement();
                if (netI.isUp() && !netI.isLoopback()) {
                    Enumeration enumIpAddr = netI.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        addresses.addFirst((InetAddress) enumIpAddr.nextElement());
                    }
                }
            }
            Iterator iterator = addresses.iterator();
            while (iterator.hasNext()) {
                InetAddress address = (InetAddress) iterator.next();
                if (!address.isLoopbackAddress()) {
                    String hostAddress = address.getHostAddress();
                    // An address with no ':' counts as IPv4, e.g. 192.168.1.5. Any colon marks it
                    // as IPv6.
                    boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    // The first address of the requested family in the reversed order wins, and
                    // addresses of the other family are skipped.
                    if (useIPv4) {
                        if (isIPv4) {
                            return hostAddress;
                        }
                    } else if (!isIPv4) {
                        // strip the IPv6 zone index ("%...")
                        int index = hostAddress.indexOf('%');
                        // For example fe80::1a%wlan0 becomes FE80::1A. An address with no '%' is
                        // only upper-cased.
                        return index < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, index).toUpperCase();
                    }
                }
            }
        } catch (SocketException e) {
            // An interface error is logged and the method falls through to the empty string, which
            // is also the result when no address of the requested family exists.
            XHSLog.errorAppLogWithThrowable("NetworkUtils", "Failed to get IP address", e);
        }
        return "";
    }

    /**
     * Synchronized on the class, so the emptiness check and the fill below run as one step for
     * callers of this method.
     */
    @RequiresPermission
    public static synchronized List<String> getIpv6Addresses() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, NetworkUtils.class, 31160);
        if (result.isSupported) {
            return (List<String>) result.result;
        }
        // A non-empty cache is returned without rescanning. An empty one, including after a scan
        // that found no IPv6 address, triggers a fresh scan.
        if (!ipv6Addresses.isEmpty()) {
            return ipv6Addresses;
        } else {
            try {
                Enumeration enNetI = NetworkInterface.getNetworkInterfaces();
                LinkedList addresses = new LinkedList();
                while (enNetI.hasMoreElements()) {
                    NetworkInterface netI = (NetworkInterface) enNetI.nextElement();
                    if (netI.isUp() && !netI.isLoopback()) {
                        Enumeration enumIpAddr = netI.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            addresses.addFirst((InetAddress) enumIpAddr.nextElement());
                        }
                    }
                }
                Iterator iterator = addresses.iterator();
                // The do-while skips loopback addresses and returns the shared list once the
                // iterator is exhausted.
                while (true) {
                    InetAddress address;
                    do {
                        if (!iterator.hasNext()) {
                            return ipv6Addresses;
                        }
                        address = (InetAddress) iterator.next();
                    } while (address.isLoopbackAddress());
                    String hostAddress = address.getHostAddress();
                    boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    // IPv4 addresses are skipped. Each IPv6 address is appended in the reversed
                    // scan order, cut at '%' and upper-cased, just as getIpAddress formats it.
                    if (!isIPv4) {
                        int index = hostAddress.indexOf('%');
                        if (index < 0) {
                            ipv6Addresses.add(hostAddress.toUpperCase());
                        } else {
                            ipv6Addresses.add(hostAddress.substring(0, index).toUpperCase());
                        }
                    }
                }
            } catch (SocketException e) {
                XHSLog.errorAppLogWithThrowable("NetworkUtils", "Failed to get IPv6 address list", e);
                // SocketException can only arise while the interfaces are being walked, before
                // anything is appended, so the list is returned as it was.
                return ipv6Addresses;
            }
        }
    }

    @WorkerThread
    public static String getNetworkOperatorName() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, NetworkUtils.class, 31154);
        if (result.isSupported) {
            return (String) result.result;
        }
        TelephonyManager tm = (TelephonyManager) XYUtilsCenter.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager yields an empty string rather than null.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    @WorkerThread
    public static int getNetworkType(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, NetworkUtils.class, 31155);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A null context and a missing TelephonyManager both give NETWORK_TYPE_UNKNOWN.
        if (context == null) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

    }

    @WorkerThread
    public static String getNetworkTypeName() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, NetworkUtils.class, 31156);
        if (result.isSupported) {
            return (String) result.result;
        }
        NetworkInfo info = getNetworkInfo();
        if (info == null) {
            return "none";
        } else if (info.getType() == 1) {
            return "WiFi";
        } else {
            // Mobile (type 0) is bucketed by subtype: 1, 2 and 4 give "2G", and 3, 5, 6, 8 and 12
            // give "3G". Any other mobile subtype, e.g. 13, gives "3G+", and any type besides
            // Wi-Fi and mobile gives "Other".
            return info.getType() == 0 ? (info.getSubtype() != 4 && info.getSubtype() != 1 && info.getSubtype() != 2 ? (info.getSubtype() != 8 && info.getSubtype() != 3 && info.getSubtype() != 5 && info.getSubtype() != 6 && info.getSubtype() != 12 ? "3G+" : "3G") : "2G") : "Other";
        }
    }

    @WorkerThread
    public static String getNetworkCountryIso(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, NetworkUtils.class, 31168);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null context or a missing TelephonyManager gives the fixed string "unknow".
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getNetworkCountryIso() : "unknow";
        } else {
            return "unknow";
        }
    }
}
