/*
 * Uploads stored tracker records to a per-zone endpoint on one background thread. The constructor
 * builds a single OkHttpClient and, for each preset zone, a transport wrapped in
 * TransportDelegate; transportFor picks one and falls back to CN. enqueue sends one record for the
 * current zone, while triggerUpload drains the store: the current zone page by page, stopping if
 * the active zone changes, then optionally every other zone. uploadBatches loads a zone's rows,
 * deletes malformed ones, groups the rest into batches of at most 1 MiB, and removes a batch from
 * the store only after a successful send.
 */
package com.lorvodex.android.apm_core;

import android.util.AndroidRuntimeException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.android.apm_core.store.TrackerData;
import com.lorvodex.android.apm_core.upload.TrackerSerializer;
import com.lorvodex.android.apm_core.upload.transport.GzipRequestInterceptor;
import com.lorvodex.android.apm_core.upload.transport.ITransport;
import com.lorvodex.android.apm_core.upload.transport.OKHTTPTransport;
import com.lorvodex.android.apm_core.upload.transport.UploadResult;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tracker.util.DataZoneController;
import com.lorvodex.xhs.log.XHSLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class TrackerUploader {

    /**
     * Two-decimal pattern that formatSize uses for kilobyte sizes in log lines.
     */
    public static final DecimalFormat sizeFormat = new DecimalFormat("0.00");

    /**
     * Record counter advanced at each send site below.
     */
    public final AtomicLong uploadCount = new AtomicLong(0);
    public final TrackerStore store;
    public final ExecutorService executor;

    /**
     * Keyed by zone code; filled once in the constructor and only read afterwards by transportFor.
     */
    public final Map<String, ITransport<List<byte[]>>> transports = new HashMap<>();

    public TrackerUploader(boolean enableGzip, boolean enableOkhttpLog, @NonNull String appVersion, @NonNull TrackerStore store,
                           @Nullable Dns dns, @Nullable OkHttpClient.Builder builder) {
        this.store = store;
        // One worker thread runs every queued task in submission order, so work from enqueue and
        // from triggerUpload never overlaps.
        this.executor = Executors.newSingleThreadExecutor(TrackerUploader::newUploadThread);

        final OkHttpClient client = createClient(enableGzip, dns, builder);
        // Only these three zones get their own transport; any other zone falls back to CN in
        // transportFor.
        final String[] presetZones = new String[]{"CN", "SG", "AE"};

        for (String zone : presetZones) {
            // CN has its own base URL, while SG and AE share one and differ only in the headers
            // their providers supply for their zone.
            String endpoint = "CN".equals(zone)? "https://apm-native-cn.example/" : "https://apm-native-intl.example/";
            transports.put(
                zone, createTransport(endpoint, appVersion, enableOkhttpLog, client, headerProvider(zone))
            );
        }
    }

    @NonNull
    public final OkHttpClient createClient(boolean enableGzip, @Nullable Dns dns, @Nullable OkHttpClient.Builder builder) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(new Boolean(enableGzip), dns, builder, this, TrackerUploader.class, 39241);
        if (proxyResult.isSupported) {
            return (OkHttpClient) proxyResult.result;
        }
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        // Timeouts are applied even to a caller-supplied builder, overriding any it already set: 5
        // s to connect, 5 s per write, and 10 s for the whole call.
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS).callTimeout(10000, TimeUnit.MILLISECONDS).writeTimeout(5000, TimeUnit.MILLISECONDS);

        if (enableGzip) {
            builder.addInterceptor(new GzipRequestInterceptor());
        }
        if (dns != null) {
            builder.dns(dns);
            XHSLog.infoAppLog("Tracker_DNS", "Apmlite inject Dns");
        }
        // The same built client is shared by every zone's transport, so they share its connection
        // pool and dispatcher.
        return builder.build();
    }

    public final ITransport<List<byte[]>> createTransport(String baseUrl, String appVersion, boolean enableOkhttpLog, OkHttpClient client, OKHTTPTransport.HeaderProvider headerProvider) {
        PatchProxyResult proxyResult = PatchProxy.proxy5Para(baseUrl, appVersion, new Boolean(enableOkhttpLog), client, headerProvider, this, TrackerUploader.class, 39250);
        if (proxyResult.isSupported) {
            return (ITransport) proxyResult.result;
        }
        TrackerSerializer serializer = new TrackerSerializer();
        OKHTTPTransport transport = new OKHTTPTransport(baseUrl, appVersion, serializer, enableOkhttpLog, client, headerProvider);
        // Each transport gets its own TrackerSerializer and is wrapped in TransportDelegate, which
        // adds dev-mode reporting of each sent row.
        return new TransportDelegate(transport);
    }

    @NonNull
    public final ITransport<List<byte[]>> transportFor(@NonNull String zone) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(zone, this, TrackerUploader.class, 39251);
        if (proxyResult.isSupported) {
            return (ITransport) proxyResult.result;
        }
        ITransport<List<byte[]>> transport = transports.get(zone);
        if (transport == null) {
            // 未找到对应 zone 的 transport，返回 CN 的默认 transport
            return transports.get("CN");
        }
        return transport;
    }

    public final OKHTTPTransport.HeaderProvider headerProvider(String zone) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(zone, this, TrackerUploader.class, 39249);
        if (proxyResult.isSupported) {
            return (OKHTTPTransport.HeaderProvider) proxyResult.result;
        }
        // The lambda defers the lookup, so DataZoneController.getZoneHeaders runs each time the
        // transport asks for headers rather than once at construction.
        return () -> getHeaders(zone);
    }

    public void enqueue(@NonNull TrackerData data) {
        if (PatchProxy.proxyVoid1Para(data, this, TrackerUploader.class, 39274)) {
            return;
        }
        // Runs later on the upload thread, so the zone is read when the task runs, not when
        // enqueue is called.
        executor.execute(() -> uploadOne(data));
    }

    public void triggerUpload(boolean uploadAllZones) {
        if (PatchProxy.proxyVoid1Para(new Boolean(uploadAllZones), this, TrackerUploader.class, 39258)) {
            return;
        }
        executor.execute(() -> uploadAll(uploadAllZones));
    }

    private void uploadOne(TrackerData data) {
        if (PatchProxy.proxyVoid1Para(data, this, TrackerUploader.class, 39275)) {
            return;
        }
        String zone = DataZoneController.getZone();
        ITransport<List<byte[]>> transport = transportFor(zone);     // 固定，永远使用当前 zone

        // The record is sent as a one-element list; no store rows are read or removed on this
        // path.
        List<byte[]> bytes = new ArrayList<>();
        bytes.add(data.data);
        UploadResult result = transport.send(bytes, "api/collect");
        uploadCount.incrementAndGet();
        TrackerLogger.log("uploadData() zone=%s count=%s size=%s result=%s", zone, 1, formatSize(data.data.length), result);
    }

    private void uploadAll(boolean uploadAllZones) {
        if (PatchProxy.proxyVoid1Para(new Boolean(uploadAllZones), this, TrackerUploader.class, 39277)) {
            return;
        }
        /*先传输当前 zone*/
        uploadCurrentZone(DataZoneController.getZone());

        /*开启时再静默传输其他 zone*/
        if (!uploadAllZones) {
            return;
        }
        // Reached only after the current zone has been handled; each other zone goes through its
        // own transport regardless of which zone is active.
        for (String zone : store.getOtherZones()) {
            TrackerLogger.log(
                    "ZONE_VERIFY [UPLOAD_GUARD] ALLOW(silent) table=apm ownZone=%s currentZone=%s silentEnabled=true", zone, DataZoneController.getZone());
            uploadZone(zone);
        }
    }

    /*其他 zone 静默上传：使用目标 zone 的 transport 按页上传*/
    public final void uploadZone(@NonNull String zone) {
        if (PatchProxy.proxyVoid1Para(zone, this, TrackerUploader.class, 39262)) {
            return;
        }
        ITransport<List<byte[]>> transport = transportFor(zone);
        // The page count is taken once up front; each pass calls uploadBatches, which reloads the
        // zone's rows, so rows removed after a successful send are not loaded again.
        long pageSize = store.countPages(zone);
        for (long pageNum = 0; pageNum < pageSize; pageNum++) {
            uploadBatches(zone, transport);
        }
    }

    /*通用的分组上传逻辑
     *
     * @param zone        目标 zone（用于数据读取、删除 & 日志）
     * @param transport   对应 zone 的网络发送通道（决定 BaseUrl/Header）*/
    public final void uploadBatches(@NonNull String zone, @NonNull ITransport<List<byte[]>> transport) {
        if (PatchProxy.proxyVoid2Para(zone, transport, this, TrackerUploader.class, 39267)) {
            return;
        }
        List<TrackerData> dataList = store.loadData(zone);
        // filterValid deletes malformed rows and returns null or empty input unchanged, which the
        // next check handles.
        dataList = filterValid(dataList);
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        List<byte[]> batch = new ArrayList<>();     // 待上传的数据
        List<TrackerData> curList = new ArrayList<>();      // 待删除的数据
        long batchSize = 0;

        for (TrackerData data : dataList) {
            // Rows of at least 1,048,576 bytes (1 MiB) bypass the shared batch and are sent alone,
            // so one large row never pushes a batch over the limit.
            if (data.data.length >= 1048576) {
                /*单行独成一批*/
                List<byte[]> singleBatch = new ArrayList<>();
                List<TrackerData> singleCurList = new ArrayList<>();
                singleBatch.add(data.data);
                singleCurList.add(data);
                UploadResult result = transport.send(singleBatch, "api/collect");
                TrackerLogger.log("uploadData() zone=%s count=%s size=%s result=%s", zone, 1, formatSize(data.data.length), result);
                if (result.success) {
                    uploadCount.incrementAndGet();
                    store.deleteZoneData(zone, singleCurList);
                }
                continue;
            }

            /*超过批次上限，先发当前已收集的批次*/
            if (data.data.length + batchSize > 1048576) {
                // Rows reaching this point are under 1 MiB, so this branch fires only when the
                // batch already holds data and never sends an empty list. Example: a 614,400-byte
                // row then a 512,000-byte row gives 1,126,400 > 1,048,576, so the first is sent
                // alone and the second starts a new batch.
                UploadResult result = transport.send(batch, "api/collect");
                // The counter is advanced by the batch size here before the result is checked.
                uploadCount.getAndAdd(batch.size());
                TrackerLogger.log("uploadData() zone=%s count=%s size=%s result=%s", zone, curList.size(), formatSize(batchSize), result);
                if (result.success) {
                    // Rows of a failed batch are left in the store.
                    store.deleteZoneData(zone, curList);
                }
                /*开始新批次*/
                batch = new ArrayList<>();
                curList = new ArrayList<>();
                batchSize = 0;
            }

            batchSize += data.data.length;
            batch.add(data.data);
            curList.add(data);
        }
        // Sends whatever remains after the loop; if every row was sent alone as a large row,
        // batchSize stays 0 and nothing is sent.
        if (batchSize > 0) {
            UploadResult result = transport.send(batch, "api/collect");
            TrackerLogger.log("uploadData() zone=%s count=%s size=%s result=%s", zone, curList.size(), formatSize(batchSize), result);
            if (result.success) {
                uploadCount.getAndAdd(batch.size());
                store.deleteZoneData(zone, curList);
            }
        }
    }

    public final void uploadCurrentZone(@NonNull String initialZone) {
        if (PatchProxy.proxyVoid1Para(initialZone, this, TrackerUploader.class, 39260)) {
            return;
        }
        /*每页上传前检查当前 zone，zone 变化后立即停止*/
        ITransport<List<byte[]>> transport = transportFor(initialZone);     // 固定，永远使用当前 zone
        // Pages are counted once for the starting zone; before each page the active zone is
        // re-read, and a change stops the loop so no more rows go out for a zone that is no longer
        // active.
        long pageSize = store.countPages(initialZone);
        for (long pageNum = 0; pageNum < pageSize; pageNum++) {
            String currentZone = DataZoneController.getZone();
            if (initialZone.equals(currentZone)) {
                uploadBatches(initialZone, transport);
            } else {
                TrackerLogger.log(
                        "ZONE_VERIFY [UPLOAD_GUARD] BLOCKED table=apm ownZone=%s currentZone=%s silentEnabled=false", initialZone, currentZone);
                break;
            }
        }
    }

    public final List<TrackerData> filterValid(List<TrackerData> raw) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(raw, this, TrackerUploader.class, 39263);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Null comes back as null and an empty list as the same list.
        if (raw == null || raw.isEmpty()) return raw;

        List<TrackerData> valid = new ArrayList<>(raw.size());
        List<TrackerData> dirty = null;
        for (TrackerData d : raw) {
            // A row is dirty if eventName or eventId is null or empty, or its payload is null or
            // zero length.
            if (d.eventName == null || d.eventName.isEmpty()
                    || d.eventId == null || d.eventId.isEmpty()
                    || d.data == null || d.data.length == 0) {
                if (dirty == null) dirty = new ArrayList<>();
                dirty.add(d);
            } else {
                valid.add(d);
            }
        }
        if (dirty != null) {
            // Dirty rows are deleted from the store at once so later loads skip them, and one
            // Sentry event reports how many were removed.
            store.deleteData(dirty);
            HashMap<String, String> tags = new HashMap();
            tags.put("dirty_data_size", String.valueOf(dirty.size()));
            TrackerConfig.INSTANCE.sentryReporter.reportCustomErrorToSentry("apmlite_clean_dirty_data", 1.0, new AndroidRuntimeException("apmlite_clean_dirty_data"), tags, new HashMap());
        }
        return valid;
    }

    @NonNull
    public static Map getHeaders(@NonNull String zone) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(zone, null, TrackerUploader.class, 39282);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        return DataZoneController.getZoneHeaders(zone);
    }

    public static Thread newUploadThread(Runnable r) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(r, null, TrackerUploader.class, 39284);
        if (proxyResult.isSupported) {
            return (Thread) proxyResult.result;
        }
        // A fixed name makes the upload worker identifiable in thread dumps.
        return new Thread(r, "TrackerUpload-APM-Lite");
    }

    public static String formatSize(long size) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Long(size), null, TrackerUploader.class, 39253);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Bytes to kilobytes with two decimals: 1536 bytes gives 1536 / 1024.0 = 1.5, formatted as
        // 1.50KB.
        return sizeFormat.format(size / 1024.0) + "KB";
    }
}
