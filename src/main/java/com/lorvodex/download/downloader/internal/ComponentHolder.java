/*
 * Holds the downloader's shared components in one eagerly created instance: a default HTTP client,
 * three clients with 20, 40 and 60 second connect and read timeouts, the database helper, and
 * parameters supplied by the config. init copies these from a PRDownloaderConfig and passes the
 * executor and thread-pool settings to Core and BizThreadPoolManager. Getters create any client or
 * helper that is still null under one class-wide lock, and the client getters return clones.
 * Parameter getters fall back to fixed values while params is null.
 */
package com.lorvodex.download.downloader.internal;

import android.content.Context;

import com.lorvodex.download.downloader.PRDownloader;
import com.lorvodex.download.downloader.PRDownloaderConfig;
import com.lorvodex.download.downloader.config.DownloaderCnyConfig;
import com.lorvodex.download.downloader.core.BizThreadPoolManager;
import com.lorvodex.download.downloader.core.Core;
import com.lorvodex.download.downloader.database.AppDbHelper;
import com.lorvodex.download.downloader.database.DbHelper;
import com.lorvodex.download.downloader.database.NoOpsDbHelper;
import com.lorvodex.download.downloader.httpclient.HttpClient;
import com.lorvodex.download.downloader.httpclient.OptHttpClient;
import com.lorvodex.download.downloader.request.DownloadTimeoutLevel;
import com.lorvodex.download.downloaderv2.log.IDownloaderParams;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * ComponentHolder is an internal class, which holds all the instance of all the components.
 */

public class ComponentHolder {

    /**
     * Created when the class is initialised, so getInstance returns this object whenever no proxy
     * result is supported.
     */
    public final static ComponentHolder instance = new ComponentHolder();
    public final String TAG;

    /**
     * These fields are volatile because init writes them on one thread while getters read them on
     * others; the double-checked locks below depend on this to see fully built objects.
     */
    public volatile HttpClient defaultHttpClient;
    public volatile HttpClient level1HttpClient;
    public volatile HttpClient level2HttpClient;
    public volatile HttpClient level3HttpClient;
    public volatile DbHelper dbHelper;
    public volatile IDownloaderParams params;
    public volatile String boostReasonClassName;
    public volatile boolean initialized;
    /**
     * init sets this from config.getEnableThreadIsolation(), and it stays false until then.
     */
    public volatile boolean resumeEnabled;

    public ComponentHolder() {
        TAG = "ComponentHolder";
        initialized = false;
    }

    public final OkHttpClient createNewOkHttpClient(int timeoutSeconds) {
        // In every method that calls PatchProxy, a result whose isSupported is true is returned in
        // place of the method's own body; each method passes its own numeric id.
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(timeoutSeconds), this, ComponentHolder.class, 53384);
        if (result.isSupported) {
            return (OkHttpClient) result.result;
        }
        XHSLog.debugAppLog(TAG, "createNewOkHttpClient: readTimeout = " + timeoutSeconds + "s, connectTimeout = " + timeoutSeconds + "s");
        // Building from the default client's OkHttpClient through newBuilder keeps that client's
        // other settings. Only the connect and read timeouts are replaced: for example, 40 gives
        // 40 s for both, while the write timeout stays as it was.
        if (defaultHttpClient == null) {
            XHSLog.debugAppLog(TAG, "createNewOkHttpClient: httpClient is null");
            // There is no default client yet, either because init has not run or because the
            // config supplied none. A plain OkHttpClient with OkHttp's defaults is the base
            // instead.
            return new OkHttpClient().newBuilder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        } else {
            return defaultHttpClient.getOkHttpClient().newBuilder()
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static ComponentHolder getInstance() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, ComponentHolder.class, 53373);
        if (result.isSupported) {
            return (ComponentHolder) result.result;
        }
        return instance;
    }

    @TryCatchReviewed
    public void init(final Context context, final PRDownloaderConfig config, ExecutorService executorService) {
        if (PatchProxy.proxyVoid3Para(context, config, executorService, this, ComponentHolder.class, 53374)) {
            return;
        }
        XHSLog.warnAppLog(TAG, "downloader init start");
        // defaultHttpClient must be assigned before the level clients are built, because
        // createNewOkHttpClient derives them from it. Built the other way round, they would start
        // from a plain OkHttpClient.
        defaultHttpClient = config.getHttpClient();
        boostReasonClassName = config.getBoostReasonClassName();
        params = config.getDownloaderParams();
        // Built eagerly here, which replaces any level client a getter created lazily before init.
        level1HttpClient = new OptHttpClient(createNewOkHttpClient(20));
        level2HttpClient = new OptHttpClient(createNewOkHttpClient(40));
        level3HttpClient = new OptHttpClient(createNewOkHttpClient(60));
        try {
            // If reading the flag or constructing AppDbHelper throws, the no-op helper takes over
            // and init carries on.
            dbHelper = config.getDatabaseEnabled() ? new AppDbHelper(context) : new NoOpsDbHelper();
        } catch (Exception es) {
            dbHelper = new NoOpsDbHelper();
        }
        // The executor is handed to the shared Core instance and not kept in this holder.
        Core.getInstance().setExecutorService(executorService);
        BizThreadPoolManager.getInstance().updateConfigs(config.getBizThreadPoolConfigs(), config.getBlackUrlList());
        resumeEnabled = config.getEnableThreadIsolation();

        if (config.getDatabaseEnabled()) {
            // Runs only when the database flag is set, and after dbHelper has been assigned.
            PRDownloader.cleanUp(30);
        }

        // Set last, so isInitialized reports true only after every earlier step has finished; an
        // exception thrown earlier leaves it false.
        initialized = true;
        XHSLog.warnAppLog(TAG, "downloader init end");
    }

    @TryCatchReviewed
    public HttpClient getHttpClient() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53377);
        if (result.isSupported) {
            return (HttpClient) result.result;
        }
        // Double-checked lazy creation under the ComponentHolder.class lock, which all lazy
        // getters share. A caller that arrives before init gets a default client built from a
        // plain OkHttpClient, and once the field is set, callers skip the lock.
        if (defaultHttpClient == null) {
            synchronized (ComponentHolder.class) {
                if (defaultHttpClient == null) {
                    defaultHttpClient = new OptHttpClient(new OkHttpClient());
                }
            }
        }
        // Hands out clone() of the stored client instead of the stored reference. What the copy
        // shares with the original depends on the client's clone implementation.
        return defaultHttpClient.clone();
    }

    public HttpClient getHttpClientForLevel(DownloadTimeoutLevel timeoutLevel) {
        PatchProxyResult result = PatchProxy.proxy1Para(timeoutLevel, this, ComponentHolder.class, 53382);
        if (result.isSupported) {
            return (HttpClient) result.result;
        }
        // A null timeoutLevel throws NullPointerException from this enum switch. For example,
        // TIMEOUT_40 returns a clone of level2, which has 40 s timeouts; any other level gets the
        // default client.
        switch (timeoutLevel) {
            case TIMEOUT_20:
                XHSLog.debugAppLog(TAG, "return Level1 HttpClient");
                return getLevel1HttpClient();
            case TIMEOUT_40:
                XHSLog.debugAppLog(TAG, "return Level2 HttpClient");
                return getLevel2HttpClient();
            case TIMEOUT_60:
                XHSLog.debugAppLog(TAG, "return Level3 HttpClient");
                return getLevel3HttpClient();
            default:
                return getHttpClient();

        }
    }

    @TryCatchReviewed
    public HttpClient getLevel1HttpClient() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53378);
        if (result.isSupported) {
            return (HttpClient) result.result;
        }
        // Same pattern as getHttpClient. Before init, the client is derived from whatever default
        // client exists at that moment, or from a plain OkHttpClient if there is none.
        if (level1HttpClient == null) {
            synchronized (ComponentHolder.class) {
                if (level1HttpClient == null) {
                    level1HttpClient = new OptHttpClient(createNewOkHttpClient(20));
                }
            }
        }
        return level1HttpClient.clone();
    }

    @TryCatchReviewed
    public HttpClient getLevel2HttpClient() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53379);
        if (result.isSupported) {
            return (HttpClient) result.result;
        }
        // Created lazily with 40 s timeouts, in the same way as level 1.
        if (level2HttpClient == null) {
            synchronized (ComponentHolder.class) {
                if (level2HttpClient == null) {
                    level2HttpClient = new OptHttpClient(createNewOkHttpClient(40));
                }
            }
        }
        return level2HttpClient.clone();
    }

    @TryCatchReviewed
    public HttpClient getLevel3HttpClient() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53380);
        if (result.isSupported) {
            return (HttpClient) result.result;
        }
        // Created lazily with 60 s timeouts, in the same way as level 1.
        if (level3HttpClient == null) {
            synchronized (ComponentHolder.class) {
                if (level3HttpClient == null) {
                    level3HttpClient = new OptHttpClient(createNewOkHttpClient(60));
                }
            }
        }
        return level3HttpClient.clone();
    }

    @TryCatchReviewed
    public DbHelper getDbHelper() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53375);
        if (result.isSupported) {
            return (DbHelper) result.result;
        }
        // Falls back to the no-op helper when init has not set one. Unlike the client getters,
        // this returns the same instance every time.
        if (dbHelper == null) {
            synchronized (ComponentHolder.class) {
                if (dbHelper == null) {
                    dbHelper = new NoOpsDbHelper();
                }
            }
        }
        return dbHelper;
    }

    public boolean isSamplingEnable() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53387);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Each getter backed by params returns a fixed fallback while params is null, which is the
        // case before init or when the config supplied none; here the fallback is false.
        return params != null ? params.getSamplingEnable() : false;
    }

    public boolean isFixResumeError() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53400);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return params != null ? params.fixResumeError() : false;
    }

    public String getBoostReasonClassName() {
        // No proxy check here, and the value is null before init.
        return boostReasonClassName;
    }

    public DownloaderCnyConfig getCnyConfig() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53398);
        if (result.isSupported) {
            return (DownloaderCnyConfig) result.result;
        }
        // Without params, every call creates a new DownloaderCnyConfig, so callers do not get the
        // same object twice.
        return params != null ? params.getCnyConfig() : new DownloaderCnyConfig();
    }

    public boolean isInitialized() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53407);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return initialized;
    }

    public boolean isFixedDownloading() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53399);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return params != null ? params.fixedIsDownloading() : false;
    }

    public long getLimitSpeed() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53391);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Falls back to -1 while params is null.
        return params != null ? params.getLimitSpeed() : -1L;
    }

    public int getMaxBucketCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53386);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Falls back to 10000 while params is null.
        return params != null ? params.getMaxBucketCount() : 10000;
    }

    public boolean isPreloadNetworkPrivacyEnable() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53404);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The && form gives the same false result for a null params as the ternaries above.
        return params != null && params.getPreloadNetworkPrivacyEnable();
    }

    public boolean isPriorityTaskDedupFixEnable() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53406);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return params != null && params.getPriorityTaskDedupFixEnable();
    }

    public int getSamplingBucket() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53385);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Falls back to 0 while params is null.
        return params != null ? params.getSamplingBucket() : 0;
    }

    public int getSeed() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53388);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Falls back to the fixed seed 1932433 while params is null.
        return params != null ? params.getSeed() : 1932433;
    }

    public boolean isV1RequestExp() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53389);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return params != null ? params.getV1RequestExp() : false;
    }

    public boolean isV1UseNewExecutor() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53405);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return params != null && params.getV1UseNewExecutor();
    }

    public boolean isV2RequestExp() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53395);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return params != null ? params.getV2RequestExp() : false;
    }

    public boolean isV2RetryEnable() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53397);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return params != null && params.getV2RetryEnable();
    }

    public boolean isResumeEnabled() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53401);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Read straight from the field set in init and not from params, so it is false before
        // init.
        return resumeEnabled;
    }

    public boolean isPreloadChannel() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ComponentHolder.class, 53403);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Like the other && getters, this returns false whenever params is null.
        return params != null && params.isPreloadChannel();
    }
}
