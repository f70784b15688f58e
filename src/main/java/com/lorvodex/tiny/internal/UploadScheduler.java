/*
 * Passes file entries to Tiny's FileUploader once it reports it can upload. enqueue builds an
 * UploadEntry under lock and then calls flushPending, turning any Throwable into a reportFailure
 * call. While no uploader is ready, flushPending starts a retry timer. Once one is ready, it takes
 * the whole pending list under lock, reports entries that fail its network check, and records the
 * rest in pendingSizes. It then uploads their keys and payloads outside the lock. reportFailure
 * runs a hook on the key and sends size and reason to NativeDispatch under an id chosen by
 * finalData.
 */
package com.lorvodex.tiny.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.system.ErrnoException;
import android.util.Pair;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.Tiny;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class UploadScheduler {
    /**
     * Created by flushPending on the first call that finds no ready uploader; this class never
     * sets it back to null, so later not-ready calls do not start another timer.
     */
    public static Timer uploadTimer;
    /**
     * Built once in the static initializer from ByteDecoder output and appended to every payload
     * enqueue builds.
     */
    public static final String suffix;

    static {
        final byte[] enc0 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] enc1 = "".getBytes(StandardCharsets.ISO_8859_1);
        final byte[] buf = ByteDecoder.decoder.transform(enc0, enc1);
        buf[0] ^= 0x62;
        // The int 0xffffff99 is narrowed when the result is cast back to byte, so this is an XOR
        // with 0x99; the buffer needs at least four bytes.
        buf[3] ^= 0xffffff99;
        buf[2] -= 82;
        buf[1] += 8;
        suffix = new String(buf, StandardCharsets.UTF_8);
    }

    /**
     * Must be set before isUploaderReady can return true; flushPending calls upload on it only
     * after that check succeeds.
     */
    public static Tiny.FileUploader uploader = null;
    /**
     * Caches a positive canUpload answer; this class never sets it back to false, so canUpload is
     * not asked again, while false answers are asked anew on each call.
     */
    public static boolean uploaderReady = false;
    /**
     * Guards pendingUploads and uploadTimer; enqueue's list update and flushPending's list swap
     * and timer creation all run under it.
     */
    public static final Object lock = new Object();
    /**
     * Maps the int that StringEncoder.toInt gives for each uploaded entry's key to that entry's
     * size; flushPending writes it from both the caller's thread and the Timer thread.
     */
    public static final Map<Integer, Long> pendingSizes = new ConcurrentHashMap<>();
    /**
     * flushPending replaces the list instead of clearing it, so a batch taken by one flush is not
     * seen by the next; it is always read and replaced under lock.
     */
    public static ArrayList<Pair<File, UploadEntry>> pendingUploads = new ArrayList<>();

    public static class UploadEntry {

        /**
         * retryable receives enqueue's finalData; only entries where it is false get
         * flushPending's size and network check.
         */
        public long sizeBytes;
        public boolean retryable;
        public String payload;

        public UploadEntry(long sizeBytes, boolean retryable, String payload) {
            this.sizeBytes = sizeBytes;
            this.retryable = retryable;
            this.payload = payload;
        }
    }

    public static void reportFailure(String key, Long sizeBytes, String reason, boolean finalData) throws Throwable {
        if (PatchProxy.proxyVoid4Para(key, sizeBytes, reason, new Boolean(finalData), null, UploadScheduler.class, 38248)) {
            return;
        }
        // Null keys skip the hook, and an ErrnoException from it is ignored so the failure still
        // reaches NativeDispatch.
        if (key != null) {
            try {
                StructStatHooks.voidHook.invoke(key);
            } catch (ErrnoException e) {
                // ignore
            }
        }

        // finalData picks between two NativeDispatch ids that receive the same size and reason;
        // both callers in this class pass false.
        if (finalData) {
            NativeDispatch.callById(393493687, sizeBytes, reason);
        } else {
            NativeDispatch.callById(1553554313, sizeBytes, reason);
        }
    }

    public static boolean isUploaderReady() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, UploadScheduler.class, 38244);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (uploaderReady) {
            return true;
        }
        // Reads uploader once into a local so that the null check and the canUpload call see the
        // same object even if the field is reassigned meanwhile.
        Tiny.FileUploader current = uploader;
        if (current == null) {
            return false;
        }
        uploaderReady = current.canUpload();
        return uploaderReady;
    }

    public static boolean flushPending() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(null, UploadScheduler.class, 38245);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Retry once a second until an uploader is ready.
        synchronized (lock) {
            // Returns false while no uploader is ready; the scheduled task calls flushPending
            // again and cancels the timer once a flush returns true.
            if (!isUploaderReady()) {
                if (uploadTimer == null) {
                    uploadTimer = new Timer();
                    TimerScheduler.schedule(uploadTimer, new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // When PatchProxy takes over this run, flushPending is not called.
                                if (PatchProxy.proxyVoid0Para(this, getClass(), 38224)) {
                                    return;
                                }
                                if (flushPending()) {
                                    TimerScheduler.cancelMethod.invoke(uploadTimer);
                                }
                            } catch (Throwable t) {
                                // Any Throwable, checked or not, leaves run unchecked through the
                                // local rethrow; an exception escaping a TimerTask ends the
                                // Timer's thread, stopping further runs.
                                throw rethrow(t);
                            }
                        }

                        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                            throw (T) thrown;
                        }
                    }, 0L, 1000L);
                }
                return false;
            }
        }
        // The list is taken under the lock and processed without it, so enqueue is not blocked
        // while entries are checked and uploaded.
        ArrayList<Pair<File, UploadEntry>> pending = null;
        synchronized (lock) {
            if (!ReflectHelpers.booleanHook.invoke(pendingUploads).booleanValue()) {
                pending = pendingUploads;
                pendingUploads = new ArrayList<>();
            }
        }
        // When nothing was taken, or booleanHook reports true for the snapshot, the flush counts
        // as done and returns true, which also lets the timer task cancel the timer.
        if (pending == null || ReflectHelpers.booleanHook.invoke(pending).booleanValue()) {
            return true;
        }
        // keys and payloads grow in step, so index i in both refers to the same entry when
        // uploader.upload receives them.
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> payloads = new ArrayList<>();
        Iterator iterator = ReflectHelpers.iteratorMethod.invoke(pending);
        while (IteratorHooks.hasNext(iterator)) {
            Pair it = (Pair) IteratorHooks.next(iterator);
            // Entries count as connected unless they are non-retryable and their timestampMillis
            // value reaches 31457280; only those are checked against the active network.
            boolean connected = true;

            File file = (File) it.first;
            UploadEntry entry = (UploadEntry) it.second;
            if (!entry.retryable) {
                // 30 MiB
                if (FileSystemProbes.timestampMillis.invoke(file).longValue() >= 31457280L) {
                    Context context = Tiny.getContext();
                    final Object connectivityProxy = PackageSignatureHelper.connectivityProxy.invoke();
                    final NetworkInfo activeNetworkInfo = NetworkStateUtils.getActiveNetworkInfo(context, connectivityProxy);
                    if (activeNetworkInfo != null) {
                        // TYPE_WIFI or 9 counts as connected. Other types count as connected only
                        // when ConnectivityManagerHolder.booleanInvoker exists and
                        // ResultConverter.isTrue is false for its result. Without that invoker
                        // they count as disconnected.
                        switch (ConfigValues.getCount(activeNetworkInfo)) {
                            case ConnectivityManager.TYPE_WIFI:
                            case 9:
                                connected = true;
                                break;
                            default:
                                if (ConnectivityManagerHolder.booleanInvoker != null) {
                                    connected = !ResultConverter.isTrue((Boolean) ConnectivityManagerHolder.booleanInvoker.call(ConnectivityManagerHolder.getConnectivityManager(context, connectivityProxy)));
                                } else {
                                    connected = false;
                                }
                        }
                    } else {
                        // No active network info means the entry is treated as disconnected.
                        connected = false;
                    }

                }
            }
            // A disconnected entry is reported with finalData false and skipped; it is not put
            // back into pendingUploads, so no later flush retries it.
            if (!connected) {
                String key = FileSystemProbes.readBuildTag(file);
                Long sizeBytes = ReflectedValues.boxLong(entry.sizeBytes);
                StringBuilder builder = new StringBuilder();
                // The reason text joins, in order, a label built from ByteDecoder output, the
                // timestampMillis value as a float, and a tail built the same way.
                final byte[] buf = ByteDecoder.decoder.transform("".getBytes(StandardCharsets.ISO_8859_1),
                        "".getBytes(StandardCharsets.ISO_8859_1));
                buf[5] ^= 0x63;
                buf[7] = (byte) (((buf[7] & 0xFF) << 2) | ((buf[7] & 0xFF) >>> 6));
                buf[9] -= 0;
                buf[10] -= 86;
                buf[12] ^= 0x63;
                buf[1] ^= 0xffffffaa;
                buf[2] += 99;
                buf[11] = (byte) (((buf[11] & 0xFF) << 7) | ((buf[11] & 0xFF) >>> 1));
                // The pair >>>5 and <<3 rotates left by three bits: 0x21 gives 0x109, which
                // narrows to 0x09.
                buf[0] = (byte) (((buf[0] & 0xFF) >>> 5) | ((buf[0] & 0xFF) << 3));
                buf[8] ^= 0;
                buf[3] = (byte) (((buf[3] & 0xFF) >>> 2) | ((buf[3] & 0xFF) << 6));
                buf[4] ^= 0;
                buf[13] ^= 0xffffffe3;
                buf[6] += 29;
                StringBuilder withLabel = AppendHelper.appendString(builder, new String(buf, StandardCharsets.UTF_8));
                float size = FileSystemProbes.timestampMillis.invoke(file).longValue() / 1024.0F * 1024.0F;
                StringBuilder withSize = AppendHelper.charAppendHook.invoke(withLabel, size);
                final byte[] tail = ByteDecoder.decoder.transform("".getBytes(StandardCharsets.ISO_8859_1),
                        "".getBytes(StandardCharsets.ISO_8859_1));
                tail[0] ^= 0x20;
                reportFailure(key, sizeBytes,
                        StringEncoder.toStr(AppendHelper.appendString(withSize, new String(tail, StandardCharsets.UTF_8))),
                        false);
                continue;
            }
            // A connected entry is recorded in pendingSizes under the int StringEncoder.toInt
            // gives for its build-tag key, then contributes its key and payload to the upload
            // lists.
            String key = FileSystemProbes.readBuildTag(file);
            ObjectProxies.invokeTernary(pendingSizes, IntegerInvoker.boxInteger(StringEncoder.toInt(key)), ReflectedValues.boxLong(entry.sizeBytes));
            PatchAccessor.invokeBooleanPair(keys, key);
            PatchAccessor.invokeBooleanPair(payloads, entry.payload);
        }
        // Runs outside the lock, and also when every entry was reported as disconnected, in which
        // case both lists are empty.
        uploader.upload(keys, payloads);
        return true;
    }

    public static void enqueue(File file, Long sizeBytes, boolean finalData, String reason) throws Throwable {
        if (PatchProxy.proxyVoid4Para(file, sizeBytes, new Boolean(finalData), reason, null, UploadScheduler.class, 38247)) {
            return;
        }
        try {
            synchronized (lock) {
                // The payload is NativeDispatch.callById applied to StringDecoder.decodeString of
                // the reason's UTF-8 bytes with 0 as second argument, then suffix appended; the
                // size comes from NumberHookReader.readLong.
                final Pair<File, UploadEntry> entry = new Pair<>(
                        file,
                        new UploadEntry(
                                NumberHookReader.readLong(sizeBytes),
                                finalData,
                                StringEncoder.toStr(
                                        AppendHelper.appendString(
                                                AppendHelper.appendObject(new StringBuilder(),
                                                        NativeDispatch.callById(-295653192,
                                                                StringDecoder.decodeString(
                                                                        StringHooks.getBytes2(reason,
                                                                                StandardCharsets.UTF_8), 0))),
                                                suffix))));
                // pendingUploads is read here under the same lock flushPending uses to swap it
                // out, so this call never works on a list that a flush has already taken.
                ReflectHelpers.isEqualTo(pendingUploads, entry);
            }
            // Called after the lock is released; flushPending takes the lock again itself.
            flushPending();
        } catch (Throwable e) {
            // Failures in building the entry or flushing are reported with the file's build tag
            // and a description of e; an exception thrown by readBuildTag or reportFailure here
            // reaches the caller.
            reportFailure(FileSystemProbes.readBuildTag(file), sizeBytes,
                    ThrowableDescriber.describeThrowable(e), false);
        }
    }
}
