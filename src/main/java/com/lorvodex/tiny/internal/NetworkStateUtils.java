/*
 * Reads per-network state from a connectivity manager object through reflective invokers held in
 * static fields, any of which may be null, so each query checks the invoker it needs before
 * calling it. tryLoadManagerClass lazily resolves and caches the manager's class, and most queries
 * run it first. getAllNetworks supplies the list that the per-network queries walk, using
 * getNetworkInfo to place each network. Every public method first asks PatchProxy and returns its
 * result when isSupported is true.
 */
package com.lorvodex.tiny.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

public class NetworkStateUtils {

    /**
     * While this invoker is null, getAllNetworks returns null and each per-network query stops
     * early.
     */
    private static ReflectiveInvoker<Network[]> getAllNetworksGetter;

    /**
     * Used only on API 29 and above, and only when neither the API 30 tagged invoker nor
     * capabilitiesGetter is set; it receives the network and the context's calling package.
     */
    @PatchSpec(name = @PatchBytes(data = {115, -97, 96, -76, 113, -114, 99, -107, 102, -111, 87, -101, 100, -101, 118, -109, 120, -109, 96,
            -109, 113, -119}, key = {20, -6}), fallback = {@PatchBytes(data = {-20, 87, -23, 75, -30, 80, -23, 23, -29, 92,
            -7, 23, -61, 92, -7, 78, -30, 75, -26}, key = {-115, 57}),
            @PatchBytes(data = {43, 66, 55, 66, 111, 79, 32, 77, 38, 13, 18, 87, 51, 74, 47, 68}, key = {65, 35})}, enabled = true)
    @TargetApi(29)
    private static ReflectiveInvoker<NetworkCapabilities> capabilitiesWithTokenGetter;

    /**
     * First choice on API 30 and above, receiving the network together with the context's calling
     * package and attribution tag.
     */
    @PatchSpec(name = @PatchBytes(data = {111, 1, 124, 42, 109, 16, 127, 11, 122, 15, 75, 5, 120, 5, 106, 13, 100, 13, 124, 13, 109, 23}, key = {8,
            100}), fallback = {@PatchBytes(data = {-114, -101, -117, -121, -128, -100, -117, -37, -127, -112, -101, -37, -95, -112, -101,
            -126, -128, -121, -124}, key = {-17, -11}),
            @PatchBytes(data = {-25, -112, -5, -112, -93, -99, -20, -97, -22, -33, -34, -123, -1, -104, -29, -106}, key = {-115, -15}),
            @PatchBytes(data = {-29, -62, -1, -62, -89, -49, -24, -51, -18, -115, -38, -41, -5, -54, -25, -60}, key = {-119, -93})}, enabled = true)
    @TargetApi(30)
    private static ReflectiveInvoker<NetworkCapabilities> capabilitiesWithTagGetter;

    private static ReflectiveInvoker<LinkProperties> linkPropertiesGetter;

    /**
     * Network-only lookup, tried whenever the API 30 tagged path is unavailable and ahead of the
     * token invoker.
     */
    @PatchSpec(name = @PatchBytes(data = {11, 45, 24, 6, 9, 60, 27, 39, 30, 35, 47, 41, 28, 41, 14, 33, 0, 33, 24, 33, 9, 59}, key = {108, 72}), fallback = @PatchBytes(data = {-4,
            -22, -7, -10, -14, -19, -7, -86, -13, -31, -23, -86, -45, -31, -23, -13, -14, -10, -10}, key = {-99, -124}), enabled = true)
    private static ReflectiveInvoker<NetworkCapabilities> capabilitiesGetter;

    private static ReflectiveInvoker<NetworkInfo> networkInfoGetter;

    /**
     * Preferred by getNetworkInfo over networkInfoGetter; it is passed the process uid from
     * ProcessIds and false.
     */
    private static ReflectiveInvoker<NetworkInfo> networkInfoWithKeyGetter;

    private static ReflectiveInvoker<NetworkInfo> activeNetworkInfoGetter;

    /**
     * Written only by tryLoadManagerClass and only while null, so once set it stays set and later
     * calls skip resolution.
     */
    public static Class<?> managerClass;

    /**
     * Its static initializer resolves a class through ClassResolver under a decoded name the first
     * time the holder is initialized.
     */
    public static class ManagerClassHolder {
        public static MethodHolder<Object> cachedClass;

        static {
            byte[] bytes = ""
                    .getBytes(StandardCharsets.ISO_8859_1);
            byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
            byte[] decoded = ByteDecoder.instance.translate(bytes, key);
            // The decoded buffer must hold at least 37 bytes, otherwise this loop throws during
            // class initialization and the holder cannot be used.
            for (int i = 0; i < 37; i++) {
                decoded[i] ^= 0x41;
            }
            ClassResolver.loadClassByName(ManagerClassHolder.class, new String(decoded, StandardCharsets.UTF_8));
        }
    }

    public static boolean tryLoadManagerClass(Object connectivityManager) {
        PatchProxyResult result = PatchProxy.proxy1Para(connectivityManager, (Object) null, NetworkStateUtils.class, 35126);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Double-checked locking: the outer read skips the lock once the class is cached, and the
        // inner check stops two racing threads from both resolving it.
        if (managerClass == null) {
            // With nothing cached, a null manager returns false without locking; once cached, any
            // argument, null included, returns true.
            if (connectivityManager == null) {
                return false;
            }
            synchronized (NetworkStateUtils.class) {
                if (managerClass == null) {
                    managerClass = ClassResolver.loadClassByName(NetworkStateUtils.class, ReflectCalls.toClass(connectivityManager));
                }
            }
        }
        return managerClass != null;
    }

    public static Network[] getAllNetworks(Object connectivityManager) {
        PatchProxyResult result = PatchProxy.proxy1Para(connectivityManager, (Object) null, NetworkStateUtils.class, 35127);
        if (result.isSupported) {
            return (Network[]) result.result;
        }
        if (tryLoadManagerClass(connectivityManager) && getAllNetworksGetter != null) {
            return getAllNetworksGetter.invoke(connectivityManager);
        }
        return null;
    }

    /**
     * Returns null when the invoker, the manager or the network list is missing; otherwise an
     * 18-slot table in which unused slots stay null.
     */
    public static LinkProperties[] getLinkProperties(Context context, Object connectivityManager) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(context, connectivityManager, (Object) null, NetworkStateUtils.class, 35159);
        if (result.isSupported) {
            return (LinkProperties[]) result.result;
        }
        if (linkPropertiesGetter != null && connectivityManager != null) {
            Network[] networks = getAllNetworks(connectivityManager);
            if (networks == null) {
                return null;
            }
            // Slots are indexed by ConfigValues.getCount of each network's NetworkInfo, not by
            // position in networks. Values outside 0 to 17 are dropped, and a later network with
            // the same index overwrites an earlier one, so networks mapping to 1, 1 and 20 leave
            // only slot 1 set, holding the second network's properties.
            LinkProperties[] linkProperties = new LinkProperties[18];
            int length = networks.length;
            int i = 0;
            while (i < length) {
                Network network = networks[i];
                NetworkInfo networkInfo = getNetworkInfo(context, connectivityManager, network);
                int index = ConfigValues.getCount(networkInfo);
                if (index >= 0 && index < 18) {
                    linkProperties[index] = linkPropertiesGetter.invoke(connectivityManager, network);
                }
                i++;
            }
            return linkProperties;
        }
        return null;
    }

    /**
     * ORs the capability bits of every network into one int; 0 means either no bits were found or
     * the query could not run.
     */
    public static int getCapabilityFlags(Context context, Object connectivityManager) throws Throwable {
        NetworkCapabilities[] networkCapabilitiesArray = null;
        boolean hasCapabilitiesGetter;
        NetworkCapabilities capabilities;
        PatchProxyResult result = PatchProxy.proxy2Para(context, connectivityManager, (Object) null, NetworkStateUtils.class, 35176);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int i = 0;
        if (connectivityManager == null) {
            return 0;
        }
        // Decides up front whether any capabilities invoker usable on this API level exists,
        // mirroring the per-network selection below.
        if (tryLoadManagerClass(connectivityManager)) {
            if ((Build.VERSION.SDK_INT >= 30 && capabilitiesWithTagGetter != null) || capabilitiesGetter != null) {
                hasCapabilitiesGetter = true;
            } else if (Build.VERSION.SDK_INT >= 29 && capabilitiesWithTokenGetter != null) {
                hasCapabilitiesGetter = true;
            } else {
                hasCapabilitiesGetter = false;
            }
        } else {
            hasCapabilitiesGetter = false;
        }
        if (hasCapabilitiesGetter) {
            Network[] networks = getAllNetworks(connectivityManager);
            if (networks == null) {
                byte[] bytes = ""
                        .getBytes(StandardCharsets.ISO_8859_1);
                byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
                byte[] decoded = ByteDecoder.instance.translate(bytes, key);
                for (int j = 0; j < 27; j++) {
                    decoded[j] ^= 0x37;
                }
                new String(decoded, StandardCharsets.UTF_8);
            } else {
                // One entry per network, in the same order; an entry stays null where no invoker
                // applies.
                networkCapabilitiesArray = new NetworkCapabilities[networks.length];
                int length = networks.length;
                int slot = 0;
                int networkIndex = 0;
                while (networkIndex < length) {
                    Network network = networks[networkIndex];
                    if (tryLoadManagerClass(connectivityManager)) {
                        // Per network the order is the API 30 tagged invoker, then
                        // capabilitiesGetter, then the API 29 token invoker; tryLoadManagerClass
                        // answers from its cache after the first success.
                        if (Build.VERSION.SDK_INT >= 30 && capabilitiesWithTagGetter != null) {
                            capabilities = capabilitiesWithTagGetter.invoke(connectivityManager, network, (String) ContextHooks.callingPackage.call(context), (String) ContextHooks.attributionTag.call(context));
                        } else {
                            if (capabilitiesGetter != null) {
                                capabilities = capabilitiesGetter.invoke(connectivityManager, network);
                            } else {
                                if (Build.VERSION.SDK_INT >= 29 && capabilitiesWithTokenGetter != null) {
                                    capabilities = capabilitiesWithTokenGetter.invoke(connectivityManager, network, (String) ContextHooks.callingPackage.call(context));
                                } else {
                                    capabilities = null;
                                }
                            }
                        }
                    } else {
                        capabilities = null;
                    }
                    networkCapabilitiesArray[slot] = capabilities;
                    slot++;
                    networkIndex++;
                }
            }
        } else {
            byte[] bytes = ""
                    .getBytes(StandardCharsets.ISO_8859_1);
            byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
            byte[] decoded = ByteDecoder.instance.translate(bytes, key);
            for (int j = 0; j < 29; j++) {
                decoded[j] ^= 0x6d;
            }
            new String(decoded, StandardCharsets.UTF_8);
        }
        if (networkCapabilitiesArray == null) {
            return 0;
        }
        int length2 = networkCapabilitiesArray.length;
        int flags = 0;
        while (i < length2) {
            NetworkCapabilities networkCapabilities = networkCapabilitiesArray[i];
            if (networkCapabilities != null) {
                long value = 0L;
                try {
                    // The raw capabilities long is read from a reflected field; a failed read
                    // leaves 0, which adds no bits.
                    value = NetworkCapabilitiesHook.capabilitiesHandle.field.getLong(networkCapabilities);
                } catch (Exception e) {
                }
                // Negative values are skipped and the rest are narrowed to int before OR-ing, so
                // bits above 31 are lost; for example 0x100000005 contributes only 5.
                if (value >= 0) {
                    flags |= (int) value;
                }
            }
            i++;
        }
        return flags;
    }

    /**
     * Throws RuntimeException instead of returning false when the required invoker, the manager or
     * the network list is missing, so a check that could not run differs from a negative answer.
     */
    public static boolean isAnyNetworkConnected(Context context, Object connectivityManager) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(context, connectivityManager, (Object) null, NetworkStateUtils.class, 35169);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (linkPropertiesGetter == null || connectivityManager == null) {
            throw new RuntimeException();
        }
        Network[] networks = getAllNetworks(connectivityManager);
        if (networks == null) {
            throw new RuntimeException();
        }
        // Returns true at the first network whose NetworkInfo passes ConfigValues.readyFlag; an
        // empty network array gives false.
        for (Network network : networks) {
            if (ConfigValues.readyFlag.call(getNetworkInfo(context, connectivityManager, network)).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    public static String[] getNetworkTypeNames(Context context, Object connectivityManager) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(context, connectivityManager, (Object) null, NetworkStateUtils.class, 35164);
        if (result.isSupported) {
            return (String[]) result.result;
        }
        if (connectivityManager == null) {
            return null;
        }
        Network[] networks = getAllNetworks(connectivityManager);
        if (networks == null) {
            return null;
        }
        // Uses the same 18-slot layout and the same drop and overwrite rules as getLinkProperties,
        // so the two arrays line up by index; each slot holds ConfigValues.nameValue for the
        // network mapped there.
        String[] stringArray = new String[18];
        int length = networks.length;
        for (int i = 0; i < length; i++) {
            Network network = networks[i];
            NetworkInfo networkInfo = getNetworkInfo(context, connectivityManager, network);
            int index = ConfigValues.getCount(networkInfo);
            if (index >= 0 && index < 18) {
                stringArray[index] = ConfigValues.nameValue.call(networkInfo);
            }
        }
        return stringArray;
    }

    /**
     * Picks the source for one network's NetworkInfo: the uid-keyed invoker first, then the plain
     * invoker, otherwise NetworkStateHolders.backupNetworkInfo on a ConnectivityManager built by
     * ConnectivityManagers.from.
     */
    public static NetworkInfo getNetworkInfo(Context context, Object connectivityManager, Network network) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy3Para(context, connectivityManager, network, (Object) null, NetworkStateUtils.class, 35130);
        if (result.isSupported) {
            return (NetworkInfo) result.result;
        }
        if (tryLoadManagerClass(connectivityManager) && (networkInfoWithKeyGetter != null || networkInfoGetter != null)) {
            if (networkInfoWithKeyGetter != null) {
                return networkInfoWithKeyGetter.invoke(connectivityManager, network, IntArgs.of(ProcessIds.getUid()), BoolArgs.of(false));
            }
            if (networkInfoGetter != null) {
                return networkInfoGetter.invoke(connectivityManager, network);
            }
            ConnectivityManager manager = ConnectivityManagers.from(context, connectivityManager);
            return NetworkStateHolders.backupNetworkInfo.call(manager, network);
        }
        ConnectivityManager manager = ConnectivityManagers.from(context, connectivityManager);
        return NetworkStateHolders.backupNetworkInfo.call(manager, network);
    }

    /**
     * Tries the reflective invoker when the manager is non-null, otherwise
     * NetworkStateHolders.resolveNetworkInfo on a ConnectivityManager derived from the arguments.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context, Object connectivityManager) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(context, connectivityManager, (Object) null, NetworkStateUtils.class, 35139);
        if (result.isSupported) {
            return (NetworkInfo) result.result;
        }
        try {
            if (connectivityManager != null && activeNetworkInfoGetter != null) {
                return activeNetworkInfoGetter.invoke(connectivityManager);
            }
            return NetworkStateHolders.resolveNetworkInfo(ConnectivityManagers.from(context, connectivityManager));
        } catch (Throwable th) {
            byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
            byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
            byte[] decoded = ByteDecoder.instance.translate(bytes, key);
            // Each index from 0 to 11 is changed exactly once, by XOR, subtraction, addition or a
            // bit rotation, so the decoded buffer must be at least 12 bytes long.
            decoded[7] ^= 0x40;
            decoded[4] -= 64;
            decoded[6] += 69;
            int b9 = decoded[9] & 0xff;
            decoded[9] = (byte) (b9 >>> 5 | b9 << 3);
            decoded[8] ^= 0xffffffa9;
            int b5 = decoded[5] & 0xff;
            decoded[5] = (byte) (b5 >>> 5 | b5 << 3);
            decoded[3] -= 87;
            decoded[0] ^= 0x45;
            int b1 = decoded[1] & 0xff;
            decoded[1] = (byte) (b1 >>> 2 | b1 << 6);
            int b10 = decoded[10] & 0xff;
            decoded[10] = (byte) (b10 >>> 7 | b10 << 1);
            decoded[11] -= 123;
            decoded[2] ^= 0x7b;
            return NetworkStateHolders.resolveNetworkInfo((ConnectivityManager) ContextHooks.getSystemService(context, new String(decoded, StandardCharsets.UTF_8)));
        }
    }
}
