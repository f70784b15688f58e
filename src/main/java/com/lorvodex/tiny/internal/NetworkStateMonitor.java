/*
 * Keeps a text label for the current network type in networkTypeName, shared through the singleton
 * instance. The constructor stores a starting label, and refreshNetworkType recomputes it from the
 * connectivity service. Both networkCallback (on onAvailable and onLost) and networkReceiver (on
 * any delivered broadcast) call refreshNetworkType. registerNetworkReceiver subscribes
 * networkReceiver through the context field, while refreshNetworkType uses Tiny.getContext()
 * instead. Every method and callback except the constructor first asks PatchProxy and returns
 * early when it reports the call handled.
 */
package com.lorvodex.tiny.internal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.tiny.Tiny;

import java.nio.charset.StandardCharsets;

public class NetworkStateMonitor {

    /**
     * The constant instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static final NetworkStateMonitor instance = new NetworkStateMonitor();

    /**
     * Read only by registerNetworkReceiver; this class never assigns it, so it stays null unless
     * set elsewhere before registration.
     */
    public Context context;

    /**
     * Written by the constructor and by every branch of refreshNetworkType, so readers see
     * whichever label was stored last.
     */
    public String networkTypeName;

    /**
     * Both overrides run the same recompute, so gaining and losing a network are handled
     * identically.
     */
    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // A true return means PatchProxy handled the event, and the refresh is skipped.
            if (PatchProxy.proxyVoid1Para(network, this, getClass(), 39504)) return;

            refreshNetworkType();
        }

        @Override
        public void onLost(Network network) {
            if (PatchProxy.proxyVoid1Para(network, this, getClass(), 39505)) return;

            refreshNetworkType();
        }
    };

    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxyVoid2Para(context, intent, this, getClass(), 39509)) return;

            // The intent's action is not checked here; which broadcasts arrive depends on the
            // IntentFilter built in registerNetworkReceiver.
            refreshNetworkType();
        }
    };

    public NetworkStateMonitor() {
        // initial network type name, decoded in place
        byte[] bs = StringTable.lookup(269, "".getBytes(StandardCharsets.ISO_8859_1),
                "".getBytes(StandardCharsets.ISO_8859_1));
        // Indices 0 to 6 are each changed once, and (v >>> 5 | v << 3) on the unsigned byte is an
        // 8-bit right rotation by 5.
        int v = bs[1] & 0xff;
        bs[1] = (byte) (v >>> 5 | v << 3);
        bs[4] += 93;
        bs[6] ^= 0x58;
        bs[5] += 24;
        v = bs[3] & 0xff;
        bs[3] = (byte) (v >>> 3 | v << 5);
        bs[2] ^= 0xffffffe8;
        bs[0] ^= 0x42;
        networkTypeName = new String(bs, StandardCharsets.UTF_8);
    }

    public final void refreshNetworkType() {
        try {
            // Here the patch check sits inside the try, so a throwable from PatchProxy is also
            // rethrown through sneakyThrow.
            if (PatchProxy.proxyVoid0Para(this, NetworkStateMonitor.class, 39525)) return;

            Context appContext = Tiny.getContext();
            ByteCodec codec = StringTable.codec;
            // name of the connectivity system service, decoded in place
            byte[] service = codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                    "".getBytes(StandardCharsets.ISO_8859_1));
            // Indices 0 to 11 are each transformed once; XOR with a value like 0xffffffce acts as
            // XOR with 0xce once the result is narrowed to byte.
            int r = service[5] & 0xff;
            service[5] = (byte) (r >>> 3 | r << 5);
            service[1] ^= 4;
            service[6] += 50;
            service[3] -= 117;
            r = service[10] & 0xff;
            service[10] = (byte) (r >>> 2 | r << 6);
            service[11] += 4;
            service[8] ^= 0xffffffce;
            service[2] ^= 0x65;
            r = service[0] & 0xff;
            service[0] = (byte) (r >>> 2 | r << 6);
            service[7] -= 101;
            r = service[4] & 0xff;
            service[4] = (byte) (r >>> 4 | r << 4);
            service[9] ^= 0xffffff8b;

            // The returned service is cast to ConnectivityManager; a ClassCastException or any
            // failure during the lookup is rethrown below.
            NetworkInfo info = NetworkStateHolders.resolveNetworkInfo((ConnectivityManager) ContextHooks
                    .getSystemService(appContext, new String(service, StandardCharsets.UTF_8)));
            // Missing info, or a false result from enabledFlag, selects the fallback label before
            // any type is examined; a null Boolean would throw on booleanValue.
            if (info == null || !ConfigValues.enabledFlag.invokeOrThrow(info).booleanValue()) {
                byte[] bs = codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                        "".getBytes(StandardCharsets.ISO_8859_1));
                bs[1] ^= 0xfffffff7;
                bs[0] ^= 0x45;
                bs[2] -= 37;
                bs[3] -= 122;
                networkTypeName = new String(bs, StandardCharsets.UTF_8);
            } else {
                // The value from getCount is matched against ConnectivityManager TYPE constants:
                // the three mobile types share one label, Wi-Fi and WiMAX share another, Bluetooth
                // and Ethernet each get their own, and every other value falls to default. For
                // example, TYPE_MOBILE_HIPRI takes the mobile branch.
                switch (ConfigValues.getCount(info)) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI: {
                        byte[] bs = codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                                "".getBytes(StandardCharsets.ISO_8859_1));
                        bs[5] ^= 0xfffffff5;
                        int v = bs[2] & 0xff;
                        bs[2] = (byte) (v >>> 5 | v << 3);
                        bs[4] += 48;
                        bs[1] += 17;
                        bs[3] ^= 0xffffff88;
                        v = bs[0] & 0xff;
                        // (v >>> 7 | v << 1) rotates left by one bit, e.g. 0x81 becomes 0x03.
                        bs[0] = (byte) (v >>> 7 | v << 1);
                        networkTypeName = new String(bs, StandardCharsets.UTF_8);
                        break;
                    }
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX: {
                        byte[] bs = codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                                "".getBytes(StandardCharsets.ISO_8859_1));
                        bs[2] ^= 0x6a;
                        bs[3] ^= 0x12;
                        bs[0] += 51;
                        bs[1] += 50;
                        networkTypeName = new String(bs, StandardCharsets.UTF_8);
                        break;
                    }
                    case ConnectivityManager.TYPE_BLUETOOTH: {
                        byte[] bs = codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                                "".getBytes(StandardCharsets.ISO_8859_1));
                        bs[5] += 74;
                        bs[4] += 87;
                        bs[7] ^= 0x6a;
                        int v = bs[0] & 0xff;
                        // (v >>> 1 | v << 7) rotates right by one bit, e.g. 0x03 becomes 0x81.
                        bs[0] = (byte) (v >>> 1 | v << 7);
                        bs[8] ^= 0xfffffff9;
                        bs[3] ^= 0xffffffa9;
                        bs[2] ^= 0x4a;
                        bs[6] -= 106;
                        v = bs[1] & 0xff;
                        // Rotating by 4 bits swaps the two nibbles, e.g. 0x3c becomes 0xc3.
                        bs[1] = (byte) (v >>> 4 | v << 4);
                        networkTypeName = new String(bs, StandardCharsets.UTF_8);
                        break;
                    }
                    case ConnectivityManager.TYPE_ETHERNET: {
                        byte[] bs = codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                                "".getBytes(StandardCharsets.ISO_8859_1));
                        bs[3] ^= 0xffffffe3;
                        bs[4] ^= 0x36;
                        int v = bs[6] & 0xff;
                        bs[6] = (byte) (v >>> 7 | v << 1);
                        v = bs[1] & 0xff;
                        bs[1] = (byte) (v >>> 6 | v << 2);
                        bs[0] -= 46;
                        bs[7] += 120;
                        bs[5] ^= 0xffffffd2;
                        bs[2] ^= 0xffffff88;
                        networkTypeName = new String(bs, StandardCharsets.UTF_8);
                        break;
                    }
                    default: {
                        byte[] bs = codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                                "".getBytes(StandardCharsets.ISO_8859_1));
                        bs[4] ^= 0xffffff8a;
                        bs[2] ^= 0x6a;
                        bs[1] -= 6;
                        bs[6] -= 124;
                        int v = bs[0] & 0xff;
                        bs[0] = (byte) (v >>> 7 | v << 1);
                        v = bs[5] & 0xff;
                        bs[5] = (byte) (v >>> 5 | v << 3);
                        bs[3] ^= 6;
                        networkTypeName = new String(bs, StandardCharsets.UTF_8);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Each branch assigns networkTypeName only as its last step, so after a failure the
            // previous label stays in place, and the original throwable reaches the caller.
            throw sneakyThrow(thrown);
        }
    }

    public final void registerNetworkReceiver() {
        // Unlike in refreshNetworkType, this patch check sits outside the try, so anything it
        // throws propagates.
        if (PatchProxy.proxyVoid0Para(this, NetworkStateMonitor.class, 39523)) return;

        try {
            // intent action, decoded in place
            byte[] bs = StringTable.codec.decode("".getBytes(StandardCharsets.ISO_8859_1),
                    "".getBytes(StandardCharsets.ISO_8859_1));
            // Each of the first 36 bytes is XORed with the same value, 0x3f, before the string is
            // built.
            for (int i = 0; i < 36; i++) {
                bs[i] ^= 0x3f;
            }
            IntentFilter intentFilter = new IntentFilter(new String(bs, StandardCharsets.UTF_8));
            // Any throwable from building the filter or registering is swallowed below, so a
            // failure leaves networkReceiver unregistered with no signal to the caller.
            ContextHooks.registerReceiver(context, networkReceiver, intentFilter);
        } catch (Throwable ignored) {
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the caught
        // throwable itself is thrown unwrapped.
        throw (T) thrown;
    }
}
