/*
 * Tracks activity lifecycle events for the whole process through one shared instance, keeps a weak
 * handle on the last resumed activity, and passes per-activity page identifiers to NativeDispatch.
 * Each non-empty callback first asks PatchProxy whether a patch handles it, and returns early if
 * one does; otherwise it builds a message from a decoded byte array and the activity. Created and
 * started events look up an ActivityCallback in listeners by a string derived from the activity's
 * class, invoke it, then call reportActivityPages with the same string. Started and stopped events
 * compare values read from activityCount with zero to switch NativeDispatch on or off, and
 * isForeground reads the same counter. reportActivityPages feeds strings from the activity, its
 * Uri, its Intent extras and its ComponentName into one set and submits them.
 */
package com.lorvodex.tiny.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered with the platform as the lifecycle callback; the class has no instance fields, so all
 * tracking state lives in the static fields below.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static final ActivityTracker instance = new ActivityTracker();

    /**
     * Callbacks keyed by the class-derived string computed in onActivityCreated and
     * onActivityStarted; it is a plain HashMap, so code that writes to it must not race with the
     * lifecycle reads on the main thread.
     */
    public static final HashMap<String, ActivityCallback> listeners = new HashMap<>();
    /**
     * Shared counter behind isForeground and the NativeDispatch switch; in this class it is only
     * read or changed through IntegerHolders accessors.
     */
    public static final AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * Weak so the tracker never keeps a finished activity alive; it is set on each resume and not
     * cleared on pause, so it can still point at an activity that is no longer in front, or hold
     * null after collection.
     */
    public static WeakReference<Activity> resumedActivity = null;

    /**
     * Reports foreground when the value that IntegerHolders.firstIntValue reads from activityCount
     * is above zero; a patched result takes precedence.
     */
    public static boolean isForeground() {
        try {
            PatchProxyResult proxy = PatchProxy.proxy0Para(null, ActivityTracker.class, 37467);
            if (proxy.isSupported) return ((Boolean) proxy.result).booleanValue();

            return IntegerHolders.firstIntValue.invoke(activityCount).intValue() > 0;
        } catch (Throwable t) {
            // Rethrows any Throwable from the accessors, checked or not, without a throws clause
            // on this method.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        try {
            // A true return means a patch handled the event, so nothing below runs, including
            // listener dispatch and page reporting.
            if (PatchProxy.proxyVoid2Para(activity, bundle, this, ActivityTracker.class, 37473)) {
                return;
            }

            // de-obfuscate the message text
            byte[] bs = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            // The decoded array must hold at least 18 bytes because indexes up to 17 are changed;
            // each compound operator narrows back to byte, so += and -= wrap modulo 256 and only
            // the low 8 bits of an XOR constant, here 0xd4, take effect.
            bs[12] -= 53;
            bs[17] ^= 0xffffffd4;
            bs[8] += 126;
            // Masking with 0xff stops sign extension, which would shift high one bits into the >>>
            // part; the shift pair is an 8-bit left rotate by 2, e.g. 0x81 gives 0x02 | 0x204,
            // narrowed to 0x06.
            int u1 = bs[1] & 0xff;
            bs[1] = (byte) (u1 >>> 6 | u1 << 2);
            int u10 = bs[10] & 0xff;
            bs[10] = (byte) (u10 >>> 1 | u10 << 7);
            bs[11] += 126;
            bs[9] -= 53;
            int u5 = bs[5] & 0xff;
            bs[5] = (byte) (u5 >>> 4 | u5 << 4);
            bs[14] ^= 0xffffffcb;
            bs[15] ^= 0xffffff82;
            int u4 = bs[4] & 0xff;
            bs[4] = (byte) (u4 >>> 1 | u4 << 7);
            bs[2] += 35;
            bs[3] ^= 0xffffffd4;
            bs[16] ^= 0xffffffdd;
            int u7 = bs[7] & 0xff;
            bs[7] = (byte) (u7 >>> 6 | u7 << 2);
            bs[6] -= 44;
            bs[0] ^= 0xffffffdd;
            int u13 = bs[13] & 0xff;
            bs[13] = (byte) (u13 >>> 1 | u13 << 7);
            // The bytes are read as UTF-8, and that text plus the activity are appended to a
            // StringBuilder and passed to StringEncoder.toStr.
            StringEncoder.toStr(StringAppender.appendObject(StringAppender.appendString(new StringBuilder(), new String(bs, StandardCharsets.UTF_8)), activity));

            Class<?> clz = StringEncoder.toClass(activity);
            // The key comes from the activity's class through ReflectionCache, so every instance
            // of the same activity class reaches the same callback.
            String s = ReflectionCache.methodNameCache.invoke(clz);
            ActivityCallback c = (ActivityCallback) ObjectProxies.invokePrimary(listeners, s);
            // Activities without a registered callback are skipped, but page reporting still runs.
            if (null != c) c.onActivityCreated(activity, bundle);
            // Also called from onActivityStarted, so an activity that is created and then started
            // is reported on both events.
            reportActivityPages(s, activity);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        try {
            if (PatchProxy.proxyVoid1Para(activity, this, ActivityTracker.class, 37489)) {
                return;
            }

            // de-obfuscate the message text
            byte[] bs = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            // Needs at least 18 bytes as well; the same narrowing applies, so ^= 0xffffffc9 only
            // flips the bits of 0xc9.
            bs[1] ^= 0x51;
            bs[7] += 55;
            int u15 = bs[15] & 0xff;
            bs[15] = (byte) (u15 >>> 7 | u15 << 1);
            int u16 = bs[16] & 0xff;
            bs[16] = (byte) (u16 >>> 2 | u16 << 6);
            bs[13] ^= 0xffffffc9;
            bs[2] += 81;
            int u3 = bs[3] & 0xff;
            bs[3] = (byte) (u3 >>> 7 | u3 << 1);
            bs[8] ^= 0xf;
            bs[6] += 81;
            int u14 = bs[14] & 0xff;
            bs[14] = (byte) (u14 >>> 5 | u14 << 3);
            bs[17] ^= 0xffffffc9;
            bs[9] -= 15;
            int u10 = bs[10] & 0xff;
            bs[10] = (byte) (u10 >>> 5 | u10 << 3);
            int u12 = bs[12] & 0xff;
            bs[12] = (byte) (u12 >>> 2 | u12 << 6);
            bs[5] -= 15;
            bs[4] ^= 0x55;
            bs[11] += 85;
            bs[0] ^= 0x55;
            StringEncoder.toStr(StringAppender.appendObject(StringAppender.appendString(new StringBuilder(), new String(bs, StandardCharsets.UTF_8)), activity));
            // When the value thirdIntValue reads from activityCount is zero, native dispatch is
            // switched on; onActivityStopped switches it off at its own zero check.
            if (IntegerHolders.thirdIntValue.invoke(activityCount).intValue() == 0) {
                NativeDispatch.setEnabled(true);
            }
            Class<?> clz = StringEncoder.toClass(activity);
            String s = ReflectionCache.methodNameCache.invoke(clz);
            ActivityCallback c = (ActivityCallback) ObjectProxies.invokePrimary(listeners, s);
            if (null != c) c.onActivityStarted(activity);
            reportActivityPages(s, activity);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public synchronized void onActivityResumed(@NonNull Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ActivityTracker.class, 37490)) {
            return;
        }

        // de-obfuscate the message text
        byte[] bs = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
        bs[14] ^= 0x42;
        int u2 = bs[2] & 0xff;
        bs[2] = (byte) (u2 >>> 5 | u2 << 3);
        int u4 = bs[4] & 0xff;
        bs[4] = (byte) (u4 >>> 1 | u4 << 7);
        bs[7] -= 67;
        int u10 = bs[10] & 0xff;
        bs[10] = (byte) (u10 >>> 3 | u10 << 5);
        bs[16] ^= 0xffffff9e;
        bs[11] += 113;
        bs[8] += 66;
        bs[9] ^= 0x42;
        bs[1] += 98;
        int u5 = bs[5] & 0xff;
        bs[5] = (byte) (u5 >>> 5 | u5 << 3);
        bs[15] ^= 0x43;
        bs[0] += 98;
        bs[3] ^= 0x71;
        bs[13] += 113;
        bs[12] ^= 0x43;
        int u6 = bs[6] & 0xff;
        bs[6] = (byte) (u6 >>> 5 | u6 << 3);
        int u17 = bs[17] & 0xff;
        bs[17] = (byte) (u17 >>> 3 | u17 << 5);
        StringEncoder.toStr(StringAppender.appendObject(StringAppender.appendString(new StringBuilder(), new String(bs, StandardCharsets.UTF_8)), activity));
        // Replaces the reference on every resume; no earlier activity is kept.
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ActivityTracker.class, 37495)) {
            return;
        }

        // de-obfuscate the message text
        byte[] bs = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
        // Indexes 0 to 16 are changed, so this decoded array needs at least 17 bytes.
        bs[6] ^= 0x60;
        bs[16] ^= 0x13;
        int u14 = bs[14] & 0xff;
        bs[14] = (byte) (u14 >>> 4 | u14 << 4);
        bs[5] ^= 0x13;
        bs[11] += 19;
        int u1 = bs[1] & 0xff;
        bs[1] = (byte) (u1 >>> 7 | u1 << 1);
        bs[7] ^= 0x37;
        bs[12] += 96;
        bs[2] += 115;
        int u4 = bs[4] & 0xff;
        bs[4] = (byte) (u4 >>> 1 | u4 << 7);
        bs[8] += 115;
        int u9 = bs[9] & 0xff;
        bs[9] = (byte) (u9 >>> 7 | u9 << 1);
        int u3 = bs[3] & 0xff;
        bs[3] = (byte) (u3 >>> 1 | u3 << 7);
        bs[15] ^= 0x37;
        bs[10] -= 55;
        bs[0] ^= 0xffffff8d;
        bs[13] += 96;
        // Pausing changes no shared state: resumedActivity keeps the paused activity and
        // activityCount is not touched here.
        StringEncoder.toStr(StringAppender.appendObject(StringAppender.appendString(new StringBuilder(), new String(bs, StandardCharsets.UTF_8)), activity));
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        try {
            if (PatchProxy.proxyVoid1Para(activity, this, ActivityTracker.class, 37499)) {
                return;
            }

            // de-obfuscate the message text
            byte[] bs = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            // Needs at least 18 bytes; each rotate uses the same 0xff mask for the reason given in
            // onActivityCreated.
            int u5 = bs[5] & 0xff;
            bs[5] = (byte) (u5 >>> 2 | u5 << 6);
            bs[12] ^= 0xffffffa6;
            bs[3] ^= 0xffffffc0;
            bs[13] -= 14;
            bs[7] -= 64;
            int u10 = bs[10] & 0xff;
            bs[10] = (byte) (u10 >>> 7 | u10 << 1);
            bs[2] -= 14;
            bs[9] += 127;
            bs[11] += 90;
            bs[14] ^= 0xffffff81;
            bs[4] ^= 0xfffffff2;
            int u8 = bs[8] & 0xff;
            bs[8] = (byte) (u8 >>> 1 | u8 << 7);
            int u0 = bs[0] & 0xff;
            bs[0] = (byte) (u0 >>> 7 | u0 << 1);
            int u15 = bs[15] & 0xff;
            bs[15] = (byte) (u15 >>> 7 | u15 << 1);
            bs[6] += 127;
            int u17 = bs[17] & 0xff;
            bs[17] = (byte) (u17 >>> 7 | u17 << 1);
            bs[1] ^= 0xffffffa6;
            bs[16] ^= 0xffffffc0;
            StringEncoder.toStr(StringAppender.appendObject(StringAppender.appendString(new StringBuilder(), new String(bs, StandardCharsets.UTF_8)), activity));
            // When the value secondIntValue reads from activityCount is zero, native dispatch is
            // switched off, pairing with the zero check in onActivityStarted.
            if (IntegerHolders.secondIntValue.invoke(activityCount).intValue() == 0) {
                NativeDispatch.setEnabled(false);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Nothing is recorded on save, and listeners get no event here.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    /**
     * Needs no cleanup because resumedActivity is weak and listeners are keyed by class, not by
     * instance.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Builds the page identifier set for one activity and hands it to native code with
     * activityName; callers catch whatever the accessors throw and rethrow it through sneakyThrow.
     */
    public static void reportActivityPages(String activityName, Activity activity) throws Throwable {
        if (PatchProxy.proxyVoid2Para(activityName, activity, null, ActivityTracker.class, 37468)) {
            return;
        }

        // A HashSet, so a value produced by more than one source is sent only once.
        final HashSet<String> pageScopes = new HashSet<>();

        FieldAccessor<String> fa = StringHolder.stringHolder;
        // StringHolder.stringHolder may be null, in which case this source is skipped.
        if (null != fa) {
            ListUtil.invokeBooleanPair(pageScopes, fa.get(activity));
        }

        // Each source below is optional, and a null result simply skips it.
        Uri uri = AndroidProxies.uriProvider.invoke(activity);
        if (null != uri) {
            ListUtil.invokeBooleanPair(pageScopes, UriHooks.getUri(uri));
        }

        Intent intent = AndroidProxies.intentProvider.invoke(activity);
        // Both extra reads share this try, so a BadParcelableException or NullPointerException
        // during the Uri read also skips the string extra; the later sources still run.
        try {
            byte[] bytes = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            // The extra name comes from the first 29 decoded bytes XORed with 0x44, so the decoded
            // array must be at least that long.
            for (int i = 0; i < 29; i++) {
                bytes[i] ^= 0x44;
            }
            String s = new String(bytes, StandardCharsets.UTF_8);

            // The Parcelable extra is cast to Uri; a value of another type raises
            // ClassCastException, which neither catch below handles.
            Uri u = (Uri) ServiceFields.parcelableValue.invoke(intent, s);
            if (null != u) {
                ListUtil.invokeBooleanPair(pageScopes, UriHooks.getUri(u));
            }

            byte[] keyBytes = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            // The string-extra name comes from 34 decoded bytes XORed with 0x71.
            for (int i = 0; i < 34; i++) {
                keyBytes[i] ^= 0x71;
            }
            String key = new String(keyBytes, StandardCharsets.UTF_8);

            String value = ServiceFields.stringValue.invoke(intent, key);
            if (null != value) {
                // The string is parsed into a Uri first, so it goes through UriHooks.getUri like
                // the other Uri sources.
                Uri parsed = UriHooks.parser.invoke(value);
                if (null != parsed) {
                    ListUtil.invokeBooleanPair(pageScopes, UriHooks.getUri(parsed));
                }
            }
        } catch (BadParcelableException e) {
            // A parcel failure ends the extra reads, but the report continues with the remaining
            // sources.
            byte[] bytes = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < 89; i++) {
                bytes[i] ^= 0x3b;
            }
            new String(bytes, StandardCharsets.UTF_8);
        } catch (NullPointerException e) {
            // A NullPointerException during the extra reads is handled the same way.
            byte[] bytes = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < 42; i++) {
                bytes[i] ^= 0x3f;
            }
            new String(bytes, StandardCharsets.UTF_8);
        }

        String stringUri = AndroidProxies.stringProvider.invoke(activity);
        if (null != stringUri) {
            ListUtil.invokeBooleanPair(pageScopes, stringUri);
        }

        ComponentName componentName = AndroidProxies.componentProvider.invoke(activity);
        if (null != componentName) {
            // LookupKeys.key turns the ComponentName into a String before it joins the set.
            ListUtil.invokeBooleanPair(pageScopes, LookupKeys.key.invoke(componentName));
        }

        // Nothing is submitted when ListUtil.invokeBoolean reports true for the set.
        if (ListUtil.invokeBoolean(pageScopes)) {
            return;
        }

        // The array is sized from the set before copying; if the iterator yields more items than
        // that size, the ArrayIndexOutOfBoundsException stops copying with the array full, and
        // fewer items leave trailing nulls.
        String[] arr = new String[ListUtil.invokeInt(pageScopes)];
        try {
            Iterator<String> it = ListUtil.invokeIterator(pageScopes); int i = 0;
            while (RobustFlags.getFlag(it)) arr[i++] = (String) RobustFlags.getObject(it);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        
        // Passes activityName and the collected array to NativeDispatch.submitAsync.
        NativeDispatch.submitAsync(-999864017, activityName, arr);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Per-class hook for only the two events that dispatch to listeners; resumed, paused and
     * stopped are not forwarded.
     */
    public interface ActivityCallback {
        void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState);
        void onActivityStarted(@NonNull Activity activity);
    }
}
