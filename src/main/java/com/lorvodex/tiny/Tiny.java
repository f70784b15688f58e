package com.lorvodex.tiny;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.internal.ActivityLifecycleListener;
import com.lorvodex.tiny.internal.ActivityTracker;
import com.lorvodex.tiny.internal.ByteDecoder;
import com.lorvodex.tiny.internal.CellInfoCollector;
import com.lorvodex.tiny.internal.ConnectivityReceiver;
import com.lorvodex.tiny.internal.ContentResolverHooks;
import com.lorvodex.tiny.internal.ContextHooks;
import com.lorvodex.tiny.internal.MediaContentObserver;
import com.lorvodex.tiny.internal.NativeDispatch;
import com.lorvodex.tiny.internal.NetworkStateHolders;
import com.lorvodex.tiny.internal.NetworkStateMonitor;
import com.lorvodex.tiny.internal.ReflectionUtil;
import com.lorvodex.tiny.internal.UploadScheduler;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public class Tiny {

    public static final CountDownLatch readyLatch = new CountDownLatch(1);

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static HostProvider hostProvider;

    public static volatile boolean initialized;





    public static synchronized void init(Application application, Options opt) {
        if (PatchProxy.proxyVoid2Para(application, opt, null, Tiny.class, 32853)) {
            return;
        }
        Objects.requireNonNull(application);
        Objects.requireNonNull(opt);

        if (started) return;
        started = true;
        Context ctx = application.getApplicationContext();
        appContext = ctx != null ? ctx : application;

        loadNativeLibrary(appContext);

        ReflectionUtil.mainProcessOnly = opt.useMainProcessOnly;
        ReflectionUtil.init(application);

        UploadScheduler.uploader = opt.fileUploader;
        ready = true;

		options = opt;
		hostProvider = opt.hostProvider;

        enabled = opt.enableBackground;

        NativeDispatch.applyOptions(opt);

        readyLatch.countDown();
        // 解码监听器 key 的后缀
        byte[] suffix = ByteDecoder.instance.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
        for (int idx = 0; idx < 22; idx++) {
            suffix[idx] ^= 0x36;
        }
        ActivityTracker.listeners.put(application.getPackageName() + new String(suffix, StandardCharsets.UTF_8), new ActivityLifecycleListener());
        application.registerActivityLifecycleCallbacks(ActivityTracker.instance);
        new Thread(() -> start7(opt)).start();
    }

    public static synchronized void loadNativeLibrary(Context ctx) {
        if (PatchProxy.proxyVoid1Para(ctx, null, Tiny.class, 32842)) {
            return;
        }
        if (!initialized) {
			initialized = true;
            ReLinker.loadLibrary(ctx, "");
			NativeDispatch.updateTimestamp(SystemClock.uptimeMillis());
        }
    }

    public static Map<String, String> sendRequest(String type, String url, byte[] postData) throws MalformedURLException {
        PatchProxyResult result = PatchProxy.proxy3Para(type, url, postData, null, Tiny.class, 32868);
        if (result.isSupported) {
            return (Map)result.result;
        }
        String host, path, query;
        URL u = new URL(url);
        host = u.getHost();
        path = u.getPath();
        query = u.getQuery();
        if (TextUtils.isEmpty(path)) {
            byte[] prefix = ByteDecoder.instance.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            prefix[0] ^= 0x60;
            path = new String(prefix, StandardCharsets.UTF_8) + u.getHost();
        }
        query = query == null ? "" : query;
        Objects.requireNonNull(type);
        Objects.requireNonNull(path);
        if (!ready) return null;
        return (Map)NativeDispatch.callById(-1867865331, type, host, path, query, postData);
    }

    public static byte[] transform(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy1Para(data, null, Tiny.class, 32878);
        if (result.isSupported) {
            return (byte[])result.result;
        }
		return NativeDispatch.transformBytes(data);
    }

    public static Context getContext() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Tiny.class, 32862);
        if (result.isSupported) {
            return (Context)result.result;
        }
        return appContext;
    }

    public static HostProvider getHostProvider() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Tiny.class, 32859);
        if (result.isSupported) {
            return (HostProvider)result.result;
        }
        return hostProvider;
    }

	public static Options options;

	public static volatile boolean started;

	public volatile static boolean ready;

	public static Options getOptions() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Tiny.class, 32863);
        if (result.isSupported) {
            return (Options)result.result;
        }
        return options;
    }

    public volatile static boolean stopped;
    public synchronized static void shutdown() {
        if (PatchProxy.proxyVoid0Para(null, Tiny.class, 32867)) {
            return;
        }
        if (!started || stopped) return;
        stopped = true;
        NativeDispatch.callById(-1869743144);
    }

    public static boolean isEnabled() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, Tiny.class, 32851);
        if (result.isSupported) {
            return (Boolean)result.result;
        }
        return enabled;
    }

    public static volatile boolean enabled = true;

    public static void trace(String message) {
        if (PatchProxy.proxyVoid1Para(message, null, Tiny.class, 32892)) {
            return;
        }
        NativeDispatch.submitAsync(-1269345214, message);
    }

    public static void start7(Options opt) {
        if (PatchProxy.proxyVoid1Para(opt, null, Tiny.class, 32894)) {
            return;
        }
        if (!opt.requireHost) try {
            byte[] urlBytes = ByteDecoder.instance.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            for (int idx = 0; idx < 26; idx++) {
                urlBytes[idx] ^= 0x53;
            }
            sendRequest("", new String(urlBytes, StandardCharsets.UTF_8), null);
        } catch (MalformedURLException ignored) { }

        NativeDispatch.submitAsync(0);

        Runtime.getRuntime().addShutdownHook(new Thread(NativeDispatch::triggerInit));

		NetworkStateMonitor netMonitor = NetworkStateMonitor.instance;
		netMonitor.context = appContext;
        // 解码系统服务名
        byte[] serviceBytes = ByteDecoder.instance.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
        serviceBytes[7] += 96;
        serviceBytes[0] ^= 0xffffffaf;
        serviceBytes[8] -= 81;
        serviceBytes[10] ^= 0xffffffd7;
        serviceBytes[11] ^= 0xffffffa0;
        int rotated4 = serviceBytes[4] & 0xff;
        serviceBytes[4] = (byte) (rotated4 >>> 4 | rotated4 << 4);
        int rotated9 = serviceBytes[9] & 0xff;
        serviceBytes[9] = (byte) (rotated9 >>> 2 | rotated9 << 6);
        serviceBytes[2] -= 53;
        int rotated3 = serviceBytes[3] & 0xff;
        serviceBytes[3] = (byte) (rotated3 >>> 6 | rotated3 << 2);
        int rotated5 = serviceBytes[5] & 0xff;
        serviceBytes[5] = (byte) (rotated5 >>> 5 | rotated5 << 3);
        serviceBytes[1] ^= 0x35;
        serviceBytes[6] -= 41;
        ConnectivityManager cm = (ConnectivityManager)
                ContextHooks.getSystemService(netMonitor.context, new String(serviceBytes, StandardCharsets.UTF_8));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                NetworkStateHolders.instance.registerNetworkCallback(
                        cm,
                        netMonitor.networkCallback
                );
            } catch (Exception e) {
                netMonitor.registerNetworkReceiver();
            }
        } else {
            netMonitor.registerNetworkReceiver();
        }

        ConnectivityReceiver connectivityReceiver = ConnectivityReceiver.instance;
        connectivityReceiver.context = appContext;
        try {
            byte[] actionBytes = ByteDecoder.instance.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            for (int idx = 0; idx < 37; idx++) {
                actionBytes[idx] ^= 0x3d;
            }
            connectivityReceiver.intent = ContextHooks.registerReceiver(connectivityReceiver.context, connectivityReceiver.receiver, new IntentFilter(new String(actionBytes, StandardCharsets.UTF_8)));
        } catch (Throwable ignored) {
        }

        CellInfoCollector.instance.initialize(appContext);

        if (opt.scanMediaOnStart) {
            MediaContentObserver contentObserver = MediaContentObserver.instance;
            synchronized (contentObserver) {
                try {
                    ContentResolverHooks.registerContentObserver((contentObserver.resolver = ContextHooks.getContentResolver(getContext())), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
                    ContentResolverHooks.registerContentObserver(contentObserver.resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static abstract class FileUploader {
        public abstract void upload(List<String> filenames, List<String> filepaths);
        /**
         * 检查是否可以上报
         */
        public abstract boolean canUpload();
    }

    public interface OnGidRequestListener {
        void onGidReceived(String gid);
    }
}
