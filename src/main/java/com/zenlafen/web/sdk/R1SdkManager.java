/*
 * Manages the lifecycle of an optional R1 web core through static state and static methods.
 * Configuration arrives through updateConfig and the setters. Each of initR1Environment,
 * downloadR1Core and installR1Core leaves the main thread and then runs a synchronized do* method,
 * so init, download and install are serialized on the class monitor. Init checks the environment,
 * may trigger a download, and loads the core if a version is installed. Each stage reports
 * numbered result codes (1xx download, 2xx install, 3xx init, 4xx load) to R1DataReport and to
 * caller callbacks posted to the main looper. updateConfig must run first, because the init and
 * download checks reject a null sR1Config with 303 and 104.
 */
package com.zenlafen.web.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.core_updater.CoreDownloadCallback;
import com.zenlafen.web.sdk.core_updater.DownloadReporter;
import com.zenlafen.web.sdk.core_updater.IDownloader;
import com.zenlafen.web.sdk.external.interfaces.IWebAccelerator;
import com.zenlafen.web.sdk.utils.R1DataReport;
import com.zenlafen.web.sdk.utils.R1ExceptionReport;
import com.zenlafen.web.sdk.utils.R1Log;
import com.zenlafen.web.sdk.utils.R1UnzipUtils;
import com.zenlafen.web.sdk.webkit.WebSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class R1SdkManager {
    private static final String TAG = "R1SdkManager";

    /**
     * Read by doInitR1 and doDownloadR1Core to decide whether init starts a download and whether
     * an existing package is installed right away; the enable/disable methods below flip them.
     */
    private static boolean sAutoInstallR1Core = true;
    private static boolean sAutoDownloadR1Core = true;
    private static boolean sAutoLoadR1Core = true;
    /**
     * When true, canUseR1 returns false and isInitEnvironmentValid rejects init with 305, whatever
     * CoreLoader reports.
     */
    private static boolean sForceSysWebView = false;
    /**
     * When false, isDownloadValid requires an active, connected Wi-Fi network and otherwise
     * returns 103.
     */
    private static boolean sEnableDownloadWithOutWifi = false;
    private static final boolean sIsR1CoreDownloaded = false;
    /**
     * Replaced wholesale by updateConfig. Nearly every check reads it: enable flag, core version,
     * URLs, MD5s, SDK range, free space and white list.
     */
    private static R1Config sR1Config;
    /**
     * Passed with the user and device ids to CoreUtils.shouldDisableCore for the blacklist checks
     * in download (115) and init (309).
     */
    private static R1ControllerConfig sR1ControllerConfig;
    private static Map<String, Object> sR1Settings;
    private static String sUserId;
    private static String sDeviceId;
    /**
     * Extra key/value pairs merged into every init event by reportInitEvent; loadR1Core clears it
     * just before loading.
     */
    private static Map<String, String> sLoadEventData;
    /**
     * Listener that doInitR1 passes to the automatic download, so download and install results of
     * init reach the app.
     */
    private static R1CoreListener sCoreListener;

    /**
     * Volatile so a flag written on a worker thread is seen by other threads. sIsR1CoreLoaded
     * makes any second load return 401. isEnvironmentInitialized makes any second init return 301.
     */
    private static volatile boolean sIsR1CoreLoaded = false;
    private static volatile boolean isEnvironmentInitialized = false;

    private static IDownloader sR1Downloader;
    private static IWebAccelerator sWebAccelerator;

    /**
     * The first map is stored by reference; later calls merge into it, so keys from earlier calls
     * survive unless overwritten. putAll can throw, for example when the first map is
     * unmodifiable; the error is logged and that batch is dropped.
     */
    public static synchronized void setR1Settings(@NonNull Map<String, Object> config) {
        // 支持增量存储
        if (sR1Settings == null) {
            sR1Settings = config;
        } else {
            try {
                sR1Settings.putAll(config);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("InitR1Settings error "), TAG);
            }
        }
    }

    public static boolean canUseR1() {
        // Both conditions must hold: the app has not forced the system WebView, and CoreLoader's
        // canUseR1 flag is set, which is read here rather than computed.
        return !R1SdkManager.sForceSysWebView && CoreLoader.getInstance().canUseR1;
    }

    public static void disableAutoDownloadR1Core() {
        R1SdkManager.sAutoDownloadR1Core = false;
    }

    public static void disableAutoInstallR1Core() {
        R1SdkManager.sAutoInstallR1Core = false;
    }

    public static void disableAutoLoadR1Core() {
        R1SdkManager.sAutoLoadR1Core = false;
    }

    public static void enableAutoDownloadR1Core() {
        R1SdkManager.sAutoDownloadR1Core = true;
    }

    public static void enableAutoInstallR1Core() {
        R1SdkManager.sAutoInstallR1Core = true;
    }

    public static void enableAutoLoadR1Core() {
        R1SdkManager.sAutoLoadR1Core = true;
    }

    public static void forceSysWebView() {
        R1SdkManager.sForceSysWebView = true;
        R1Log.i(TAG, "forceSysWebView");
    }

    @Nullable
    public static String getCodeCacheDir(Context context) {
        return FileUtils2.getR1CodeCachePath(context);
    }

    public static int getCoreVersion(@Nullable Context context) {
        // A null context yields 0, the same value isR1CoreInstall treats as "no core installed".
        if (context == null) {
            return 0;
        }
        return CoreUtils.getCoreVersion(context);
    }

    @Nullable
    public static File getR1FolderDir(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        // The directory name depends on the device ABI, so 32- and 64-bit layouts never share a
        // folder; mode 0 is Context.MODE_PRIVATE.
        return context.getDir(SystemInfo.is64Bit(context) ? "r1_webview_64" : "r1_webview", 0);
    }

    /**
     * Extracts the R1 token from the default user agent. "R1/0" is returned for a null context, an
     * empty agent, or no match.
     */
    public static String getUaVersion(@Nullable Context context) {
        if (context == null) {
            return "R1/0";
        }
        String defaultUserAgent = com.zenlafen.web.sdk.webkit.WebSettings.getDefaultUserAgent(context);
        if (TextUtils.isEmpty(defaultUserAgent)) {
            return "R1/0";
        }
        // Matches "R1/" plus the following run of non-whitespace. For an agent "... Chrome/99
        // R1/123.4 Mobile" the first match is "R1/123.4".
        Pattern r = Pattern.compile("R1/\\S+");
        Matcher m = r.matcher(defaultUserAgent);
        if (m.find()) {
            R1Log.i(TAG, "getUAVersion: " + m.group());
            return m.group();
        } else {
            return "R1/0";
        }
    }

    @Nullable
    public static IWebAccelerator getWebAccelerator() {
        // Returns null whenever the core is unusable, so callers must null-check. Otherwise the
        // accelerator is created once by the loader's wizard and cached for later calls.
        if (!canUseR1()) {
            return null;
        }
        if (sWebAccelerator == null) {
            sWebAccelerator = CoreLoader.getInstance().wizard.createWebAccelerator();
        }
        return sWebAccelerator;
    }

    public static void setDeviceId(@Nullable String deviceId) {
        sDeviceId = deviceId;
    }

    public static void setDownloadWithoutWifi(boolean enableWithoutWifi) {
        sEnableDownloadWithOutWifi = enableWithoutWifi;
    }

    public static void setDownloader(@NonNull IDownloader downloader) {
        sR1Downloader = downloader;
    }

    public static void setLoadEventData(@Nullable Map<String, String> data) {
        sLoadEventData = data;
    }

    /**
     * The listener is only read when init triggers an automatic download, so it must be set before
     * initR1Environment to receive those events.
     */
    public static void setR1CoreListener(@Nullable R1CoreListener listener) {
        sCoreListener = listener;
    }

    public static void setUn7zip(R1UnzipUtils.IUn7zip un7zip) {
        R1UnzipUtils.setUn7zip(un7zip);
    }

    public static void setUserId(@Nullable String userId) {
        sUserId = userId;
    }

    public static void unForceSysWebView() {
        R1SdkManager.sForceSysWebView = false;
        R1Log.i(TAG, "unForceSysWebView");
    }

    public static void warmupRenderProcess() {
        if (!canUseR1()) {
            return;
        }
        CoreWizard coreWizard = CoreLoader.getInstance().wizard;
    }

    public static void setDataReport(@NonNull Context context, @NonNull R1DataReport.IDataReport report) {
        R1DataReport.setDataReport(context, report);
    }

    public static void setExceptionReport(@NonNull R1ExceptionReport.IExceptionReport report) {
        R1ExceptionReport.setExceptionReport(report);
    }

    public static void setLogClient(@NonNull R1Log.IR1Log logClient) {
        R1Log.setLogClient(logClient);
    }

    /**
     * Runs off the main thread and holds the class monitor for its whole body. The download and
     * install it may trigger run inline on this thread, because their entry points only spawn a
     * thread when called from the main thread. The monitor is reentrant, so this does not
     * deadlock.
     */
    private static synchronized void doInitR1(Context context, @Nullable R1InitCallback callback) {
        R1Log.i(TAG, "InitR1Environment start!");

        long start = System.currentTimeMillis();
        // Code 0 marks the start of the attempt; every later report for the same attempt uses the
        // same start time, so its duration covers the whole init.
        reportInitEvent(0, false, start);
        int checkResult = isInitEnvironmentValid(context);
        // A failed check returns before isEnvironmentInitialized is set, so the app can retry
        // after fixing the cause, such as a null config (303).
        if (checkResult != 0) {
            reportInitEvent(checkResult, false, start);
            if (callback != null) {
                callback.onInitFinished(false);
            }
            return;
        }

        // 自动下载内核
        if (sAutoDownloadR1Core) {
            R1Log.i(TAG, "Auto download R1 core");
            // Starts the download before the installed-core check. A package that already exists
            // may then be installed before that check runs, so init can load a core installed in
            // this same call.
            downloadR1Core(context, sCoreListener);
        }
        boolean canload = false;
        // Either an installed core version or a pending update version counts as installed. In
        // that case loadR1Core reports and calls back, and the block below is skipped, so the
        // callback fires once.
        if (isR1CoreInstall(context) || isUpdateCoreInstall(context)) {
            // 加载内核
            R1Log.i(TAG, "R1 core is installed, start load R1 core...");
            canload = true;
            loadR1Core(context, callback, start);
        }

        if (!canload) {
            R1Log.e(TAG, "Init finish, r1 core is not installed.");
            reportInitEvent(308, false, start);
            if (callback != null) {
                callback.onInitFinished(false);
            }
        }

        // Set after both paths, including "not installed" (308), so a later initR1Environment call
        // is refused with 301 rather than retried.
        isEnvironmentInitialized = true;
    }

    /**
     * Wraps the listener so each progress, download and install result is reposted to the main
     * looper. A null listener means events are dropped, but the download still runs.
     */
    public static void downloadR1Core(Context context, @Nullable R1CoreListener r1CoreListener) {
        R1CoreListener callback = new R1CoreListener() {
            public final Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public final void onDownloadProgress(int progress) {
                if (r1CoreListener != null) {
                    mainHandler.post(() -> r1CoreListener.onDownloadProgress(progress));
                }
            }

            @Override
            public final void onDownloadFinish(int downCode) {
                if (r1CoreListener != null) {
                    mainHandler.post(() -> r1CoreListener.onDownloadFinish(downCode));
                }
            }

            @Override
            public final void onInstallFinish(int installCode) {
                if (r1CoreListener != null) {
                    mainHandler.post(() -> r1CoreListener.onInstallFinish(installCode));
                }
            }
        };
        Runnable runnable = () -> doDownloadR1Core(context, callback);
        // Only a call from the main thread gets a new "r1_download_core" thread. Any other thread
        // runs the download synchronously and blocks on the class monitor while init or install
        // holds it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            R1Log.i(TAG, "DownloadR1Core cannot on main thread, switch to sub thread");
            startNewThread(runnable, "r1_download_core");
        } else {
            R1Log.i(TAG, "DownloadR1Core run on sub thread");
            runnable.run();
        }
    }

    /**
     * Same threading rule as downloadRlCore. Only onInstallFinish is forwarded to the listener,
     * posted to the main looper through a fresh Handler for each result.
     */
    public static void installR1Core(Context context, @Nullable File coreFile, @Nullable R1CoreListener installFinishCallback) {
        CoreInstallHelper.InstallFinishCallback callback = code -> {
            if (installFinishCallback != null) {
                new Handler(Looper.getMainLooper()).post(() -> installFinishCallback.onInstallFinish(code));
            }
        };
        Runnable runnable = () -> doInstallR1Core(context, coreFile, callback);
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            R1Log.i(TAG, "InstallR1Core cannot on main thread, switch to sub thread");
            startNewThread(runnable, "r1_install_core");
        } else {
            R1Log.i(TAG, "InstallR1Core run on sub thread");
            runnable.run();
        }
    }

    /**
     * Precondition: called only from doInitR1 after isInitEnvironmentValid passed, so sR1Config is
     * non-null when isLoadValid reads it.
     */
    private static void loadR1Core(Context context, @Nullable R1InitCallback callback, long initStartTime) {
        // 检查加载条件
        int loadCheckCode = isLoadValid(context);
        if (loadCheckCode != 0) {
            R1Log.e(TAG, "Load R1 core failed, load check failed, check code = " + loadCheckCode);
            reportInitEvent(loadCheckCode, false, initStartTime);
            if (callback != null) {
                callback.onInitFinished(false);
            }
            return;
        }

        R1Log.i(TAG, "Check finished, new thread to load core!");
        // Clears the caller's extra event data before loading, so the final init report carries
        // only data set again after this point.
        setLoadEventData(null);
        int loadCode = CoreLoader.getInstance().loadR1Core(context);
        // 400 is the only load code treated as success. Any other value is reported as a failed
        // init and passed to the callback as false.
        boolean canUseR1 = loadCode == 400;

        R1Log.i(TAG, "Load R1 core finished, loadCode: " + loadCode + " canUseR1: " + canUseR1);
        R1Log.i(TAG, "R1 core version: " + CoreUtils.getCoreVersion(context));
        reportInitEvent(loadCode, canUseR1, initStartTime);
        if (callback != null) {
            callback.onInitFinished(canUseR1);
        }
        // Set after every load attempt, successful or not, so later loads in this process are
        // refused with 401.
        sIsR1CoreLoaded = true;
    }

    /**
     * Each exit reports exactly one result code besides the starting 0. The listener gets the same
     * code, except in the already-downloaded case below.
     */
    private static synchronized void doDownloadR1Core(Context context, @Nullable R1CoreListener downloadFinishCallback) {
        R1Log.i(TAG, "DownloadR1Core start!");

        long start = System.currentTimeMillis();
        DownloadReporter.reportDownloadResult(0, start, null);

        // 下载检测
        int downloadCheckResult = isDownloadValid(context);
        if (downloadCheckResult != 0) {
            DownloadReporter.reportDownloadResult(downloadCheckResult, start, null);
            if (downloadFinishCallback != null) {
                downloadFinishCallback.onDownloadFinish(downloadCheckResult);
            }
            return;
        }

        boolean is64Bit = SystemInfo.is64Bit(context);
        // Version and ABI choose both the expected package path and the URL/MD5 pair, so the three
        // always match.
        int coreVersion = sR1Config.getCoreVersion();

        // core文件存在
        if (CoreUtils.coreFileExists(context, coreVersion, is64Bit)) {
            R1Log.i(TAG, "R1 core already exists!");
            // The report records 114 (already present), but the listener receives 100, the same
            // code it would get for a normal finished download.
            DownloadReporter.reportDownloadResult(114, start, null);
            if (downloadFinishCallback != null) {
                downloadFinishCallback.onDownloadFinish(100);
            }
            // 是否自动安装
            if (isAutoInstallR1Core()) {
                File zipFile = FileUtils2.getCoreFile(context, coreVersion, is64Bit);
                // The original listener is passed along, so its onInstallFinish reports the result
                // of this install.
                installR1Core(context, zipFile, downloadFinishCallback);
            }
            return;
        }

        // download url
        String url = is64Bit ? sR1Config.getDownload64Url() : sR1Config.getDownload32Url();
        String checkMd5 = is64Bit ? sR1Config.getPkg64Md5() : sR1Config.getPkg32Md5();
        // A non-empty value that does not start with "http" is treated as a file id and formatted
        // into a full download URL. The empty check below therefore only catches URLs that were
        // empty in the config.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            R1Log.i("R1Utils", "Download url is not http, try to get real url by fileid, " + url);
            url = String.format("https://cdn.vendor.example/%s?business=infra&scene=webview", url);
        }
        if (TextUtils.isEmpty(url)) {
            R1Log.e(TAG, "Download url is empty!");
            DownloadReporter.reportDownloadResult(116, start, null);
            if (downloadFinishCallback != null) {
                downloadFinishCallback.onDownloadFinish(116);
            }
            return;
        }

        File coreFile = FileUtils2.getCoreFile(context, coreVersion, is64Bit);

        // 文件锁
        FileOutputStream lockStream = FileUtils2.createFileOutputStream(context, "r1_dl.lock");
        if (lockStream == null) {
            R1Log.e("CoreDownloader", "Download file-lock file io exception!");
            DownloadReporter.reportDownloadResult(111, start, null);
            if (downloadFinishCallback != null) {
                downloadFinishCallback.onDownloadFinish(111);
            }
            return;
        }
        FileLock lock = FileUtils2.acquireFileLock(lockStream);
        if (lock == null) {
            R1Log.e("CoreDownloader", "Download file-lock locked, core is downloading");
            FileUtils2.closeSafely(lockStream);
            DownloadReporter.reportDownloadResult(112, start, null);
            if (downloadFinishCallback != null) {
                downloadFinishCallback.onDownloadFinish(112);
            }
            return;
        }

        // 执行下载
        IDownloader downloader = getDownloader();
        // From here on the lock is held, so every early exit must release it; a null downloader
        // releases lock and stream before reporting 113.
        if (downloader == null) {
            R1Log.e("CoreDownloader", "DownloaderImpl is null!");
            FileUtils2.releaseLockAndCloseStream(lock, lockStream);
            DownloadReporter.reportDownloadResult(113, start, null);
            if (downloadFinishCallback != null) {
                downloadFinishCallback.onDownloadFinish(113);
            }
            return;
        }

        R1Log.i("CoreDownloader", "Real startDownload: version=" + coreVersion + " is64= " + is64Bit + " url= " + url + ", checkMd5= " + checkMd5);
        // On the success path, lock and stream are handed to CoreDownloadCallback together with
        // the start time and target file, and this method does not release them.
        downloader.download(url, checkMd5, coreFile.getAbsolutePath(), new CoreDownloadCallback(downloadFinishCallback, lock, lockStream, start, context, coreFile));
    }

    /**
     * Every failure after the initial 0 report is reported exactly once. The 64-bit check reports
     * directly; later checks go through readCallback, which reports and then forwards.
     */
    private static synchronized void doInstallR1Core(Context context, @Nullable File coreFile, @Nullable CoreInstallHelper.InstallFinishCallback callback) {
        R1Log.i(TAG, "InstallR1Core start!");

        long start = System.currentTimeMillis();
        CoreInstallHelper.reportInstallEvent(0, start);

        // Rejects 32-bit devices with 201 before any file work, so the ABI choice in the MD5
        // lookup below only ever picks the 64-bit value.
        if (!SystemInfo.is64Bit(context)) {
            R1Log.e(TAG, "Install R1 core failed, only support 64 bit devices.");
            CoreInstallHelper.reportInstallEvent(201, start);
            if (callback != null) {
                callback.onInstallFinish(201);
            }
            return;
        }

        final CoreInstallHelper.InstallFinishCallback readCallback = code -> {
            CoreInstallHelper.reportInstallEvent(code, start);
            if (callback != null) {
                callback.onInstallFinish(code);
            }
        };

        if (coreFile == null || !coreFile.exists()) {
            R1Log.e("CoreInstaller", "Core package file is null or not exists!");
            readCallback.onInstallFinish(202);
            return;
        }

        R1Config config = getCoreConfig();
        if (config == null) {
            R1Log.e("CoreInstaller", "Install check config is null!");
            readCallback.onInstallFinish(207);
            return;
        }

        String checkMd5 = SystemInfo.is64Bit(context) ? config.getPkg64Md5() : config.getPkg32Md5();
        String fileMd5 = FileUtils2.getFileMd5(coreFile);
        // TextUtils.equals compares nulls too, so a missing config MD5 only passes if getFileMd5
        // also returns null. On mismatch, the package's parent directory is deleted, so the next
        // download starts fresh.
        if (!TextUtils.equals(fileMd5, checkMd5)) {
            R1Log.e("CoreInstaller", "Install r1 core md5 check failed!");
            FileUtils2.deleteFile(coreFile.getParentFile());
            readCallback.onInstallFinish(208);
            return;
        }

        // The lock is taken only after the cheap checks, so failures 201–208 never need to release
        // it. A held lock gives 204 after closing the stream.
        FileOutputStream lockStream = FileUtils2.createFileOutputStream(context, "r1_install.lock");
        if (lockStream == null) {
            R1Log.e("CoreInstaller", "Install file-lock file io exception!");
            readCallback.onInstallFinish(203);
            return;
        }
        FileLock lock = FileUtils2.acquireFileLock(lockStream);
        if (lock == null) {
            R1Log.e("CoreInstaller", "Install file-lock locked, core is installing!");
            FileUtils2.closeSafely(lockStream);
            readCallback.onInstallFinish(204);
            return;
        }

        File tempDir = FileUtils2.createDir(context, "r1_core_temple", false);
        // Removes whatever a previous attempt left in the temporary directory before unzipping
        // into it.
        FileUtils2.deleteFile(tempDir);
        File privateDir = FileUtils2.createDir(context, "r1_core_private", true);
        File installInfoFile = null;
        if (privateDir != null) {
            installInfoFile = new File(privateDir, "install_info.txt");
        }
        try {
            // install_info.txt keeps per-version unzip attempt counts. If it cannot be created,
            // the reference is cleared and the count is read from a null file.
            if (installInfoFile != null && !installInfoFile.exists()) {
                installInfoFile.createNewFile();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("getInstallInfoFile: failed to create install info file "), "FileUtils");
            installInfoFile = null;
        }

        // The key includes the core version, so each version has its own attempt budget. For
        // example, with a maximum of 3 and a stored count of 3, the install stops with 209 before
        // unzipping.
        int unzipRetryTimes = FileUtils2.loadIntProperty(installInfoFile, "unzip_times_" + config.getCoreVersion());
        R1Log.i("CoreInstaller", "Unzip retry times: " + unzipRetryTimes);
        if (unzipRetryTimes >= config.getUnzipFailedMaxRetryTimes()) {
            R1Log.e("CoreInstaller", "Install error unzip retry times exceed!");
            FileUtils2.releaseLockAndCloseStream(lock, lockStream);
            readCallback.onInstallFinish(209);
            return;
        }

        R1Log.i("CoreInstaller", "Start unzip core package...");
        final File finalInstallInfoFile = installInfoFile;
        final int finalUnzipRetryTimes = unzipRetryTimes;
        // Unpacking runs through R1UnzipUtils using the configured content type. CoreInstaller
        // receives the lock, stream, callback, info file and current attempt count, and this
        // method does not release them on this path.
        R1UnzipUtils.unzip(coreFile, tempDir, config.getProductContentType(), new CoreInstaller(tempDir, coreFile, lock, lockStream, readCallback, context, finalInstallInfoFile, config, finalUnzipRetryTimes));
    }

    /**
     * Returns the first failing check's code, or 0. The checks are ordered from config presence
     * through blacklist, network, sampling, version need, SDK range and storage to ABI.
     */
    private static int isDownloadValid(Context context) {
        // 配置检测
        if (sR1Config == null) {
            R1Log.e(TAG, "Download r1 core failed, sR1Config is null.");
            return 104;
        }

        if (!sR1Config.isCoreEnable()) {
            R1Log.e(TAG, "Download R1 core failed, R1 core is disabled.");
            return 106;
        }

        if (CoreUtils.shouldDisableCore(sR1ControllerConfig, sR1Config.getCoreVersion(), sUserId, sDeviceId)) {
            R1Log.i(TAG, "Download R1 core failed, r1 core is in black list");
            return 115;
        }

        // 网络类型检测
        if (!sEnableDownloadWithOutWifi) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            boolean isWifiConnected = (activeNetwork != null)
                    && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    && activeNetwork.isConnected();

            if (!isWifiConnected) {
                R1Log.i(TAG, "Download R1 core failed, download without wifi is disabled.");
                return 103;
            }
        }

        // download probability检测
        int downloadProbability = sR1Config.getDownloadProbability();
        // Percentage sampling: values at or below 0 always fail, values of 100 or more always
        // pass. For 30, nextInt(100)+1 yields 1 to 100 and passes only for 1 to 30.
        boolean hitProbability = downloadProbability > 0
                && (downloadProbability >= 100 || new Random().nextInt(100) + 1 <= downloadProbability);
        if (!hitProbability) {
            R1Log.e(TAG, "Download R1 core failed, download probability is too low.");
            return 105;
        }

        // 版本号检测
        if (!isR1CoreNeedDownload(context)) {
            R1Log.i(TAG, "R1 core is up to date.");
            return 107;
        }

        // sdk版本号检测
        if (!CoreUtils.isSdkInRange(sR1Config.getAndroidMinSdk(), sR1Config.getAndroidMaxSdk())) {
            R1Log.e(TAG, "Download R1 core failed, Android SDK version is not supported.");
            return 108;
        }

        // freeSpace检测
        long freeSpace = SystemInfo.getAvailableStorageBytes();
        // The threshold is stored as a string. A null or non-numeric value makes Long.parseLong
        // throw NumberFormatException, which is not caught here.
        long downloadMinFreeSpace = Long.parseLong(sR1Config.getDownloadMinFreeSpace());
        R1Log.i("R1Utils", "hasEnoughFreeSpace: freeSpace=" + freeSpace + ", downloadMinFreeSpace=" + downloadMinFreeSpace);
        if (freeSpace < downloadMinFreeSpace) {
            R1Log.e(TAG, "Download R1 core failed, not enough free space.");
            return 109;
        }

        // 仅支持64位
        if (!SystemInfo.is64Bit(context)) {
            R1Log.e(TAG, "Download R1 core failed, only support 64 bit.");
            return 110;
        }
        return 0;
    }

    /**
     * Checks run in a fixed order, and the first failure decides the reported code, for example a
     * too-low version (310) before blacklist (309).
     */
    private static int isInitEnvironmentValid(Context context) {
        if (isEnvironmentInitialized) {
            R1Log.e(TAG, "R1 Environment has been initialized!");
            return 301;
        }
        if (context == null) {
            R1Log.e(TAG, "Init r1 environment failed, context is null.");
            return 302;
        }
        if (sR1Config == null) {
            R1Log.e(TAG, "Init r1 environment failed, r1Config is null.");
            return 303;
        }
        if (!sR1Config.isCoreEnable()) {
            R1Log.e(TAG, "Init r1 environment failed, R1 core is disabled.");
            return 304;
        }
        R1Config coreConfig = getCoreConfig();
        // When an update version is pending (above 0), it is compared with the minimum instead of
        // the installed version. Example: minimum 3, no update, installed 2 gives 310.
        int minCoreVersion = coreConfig == null ? 0 : coreConfig.getMinCoreVersion();
        int updateVersion = CoreUtils.getUpdateVersion(context);
        boolean iscoreupdate = updateVersion > 0;
        boolean shouldupdate;
        if (iscoreupdate) {
            shouldupdate = updateVersion < minCoreVersion;
        } else {
            shouldupdate = CoreUtils.getCoreVersion(context) < minCoreVersion;
        }
        if (shouldupdate) {
            R1Log.e(TAG, "R1 core version is too low!");
            return 310;
        }

        // black list
        if (CoreUtils.shouldDisableCore(sR1ControllerConfig, getCoreVersion(context), sUserId, sDeviceId)) {
            R1Log.i(TAG, "Load R1 core failed, r1 core is in black list");
            return 309;
        }

        if (sForceSysWebView) {
            R1Log.e(TAG, "Init r1 environment failed, force use sys webview.");
            return 305;
        }
        if (!SystemInfo.is64Bit(context)) {
            R1Log.e(TAG, "Init r1 environment failed, only support 64 bit.");
            return 306;
        }
        String packageName = null;
        // A failure to read the package name leaves it null, which then fails the white list check
        // with 307.
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            R1Log.e("AppUtils", "getAppPackageName exception: " + e);
        }
        if (TextUtils.isEmpty(packageName) || !sR1Config.getWhitePackages().contains(packageName)) {
            R1Log.e(TAG, "Init r1 environment failed, app is not in white list.");
            return 307;
        }
        return 0;
    }

    /**
     * Precondition: sR1Config is non-null, which the init checks already ensured.
     */
    private static int isLoadValid(Context context) {
        if (sIsR1CoreLoaded) {
            R1Log.i(TAG, "Load R1 core failed, r1 core has been loaded");
            return 401;
        }

        // sdk版本检查
        boolean isSdkInRange = CoreUtils.isSdkInRange(sR1Config.getAndroidMinSdk(), sR1Config.getAndroidMaxSdk());
        if (!isSdkInRange) {
            R1Log.e(TAG, "Download R1 core failed, Android SDK version is not supported.");
            return 403;
        }

        // 64位检查
        if (!SystemInfo.is64Bit(context)) {
            R1Log.e(TAG, "Load R1 core failed, only support 64 bit.");
            return 404;
        }

        return 0;
    }

    /**
     * Each init report carries the code, the auto-download and auto-load flags, a success flag and
     * the elapsed time. The caller's extra data is added after these fixed fields.
     */
    private static void reportInitEvent(int code, boolean canUseR1, long start) {
        R1DataReport.ReportDetail.ReportBuilder2 builder = new R1DataReport.ReportDetail.ReportBuilder2();
        builder.eventName = "r1_init_event";
        R1DataReport.ReportDetail.ReportBuilder2 reporter = builder
                .putInt("code", code)
                .putInt("active_download", sAutoDownloadR1Core ? 1 : 0)
                .putInt("auto_load", sAutoLoadR1Core ? 1 : 0)
                .putInt("init_success", canUseR1 ? 1 : 0)
                .setDuration(System.currentTimeMillis() - start);
        if (sLoadEventData != null) {
            reporter.eventData.putAll(sLoadEventData);
        }
        R1DataReport.reportData(reporter.build());
    }

    @Nullable
    public static R1Config getCoreConfig() {
        return sR1Config;
    }

    @Nullable
    public static File getDefaultDownloadFile(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        if (sR1Config == null) {
            return null;
        }
        return FileUtils2.getCoreFile(context, sR1Config.getCoreVersion(), SystemInfo.is64Bit(context));
    }

    @Nullable
    public static IDownloader getDownloader() {
        return sR1Downloader;
    }

    @Nullable
    public static Map<String, Object> getR1Settings() {
        return sR1Settings;
    }

    public static int getSdkVersion() {
        return 10079;
    }

    public static boolean isAutoDownloadR1Core() {
        return sAutoDownloadR1Core;
    }

    public static boolean isAutoInstallR1Core() {
        return sAutoInstallR1Core;
    }

    public static boolean isAutoLoadR1Core() {
        return sAutoLoadR1Core;
    }

    public static boolean isForceSysWebView() {
        return sForceSysWebView;
    }

    public static boolean isR1CoreInstall(Context context) {
        // Any positive version counts as installed; 0 means none.
        return CoreUtils.getCoreVersion(context) > 0;
    }

    /**
     * No download is needed when the config version equals the pending update version or the
     * installed version. Example: config 5, update 0, installed 4 gives true, while installed 5
     * gives false.
     */
    public static boolean isR1CoreNeedDownload(Context context) {
        if (sR1Config == null) {
            return false;
        }
        if (sR1Config.getCoreVersion() == CoreUtils.getUpdateVersion(context)) {
            return false;
        }
        return sR1Config.getCoreVersion() != CoreUtils.getCoreVersion(context);
    }

    public static boolean isUpdateCoreInstall(Context context) {
        return CoreUtils.getUpdateVersion(context) > 0;
    }

    public static void initR1Environment(Context context, @Nullable R1InitCallback callback) {
        // The app callback is posted to the main looper. On success, the wizard's preloadProvider
        // runs after the callback, on the main thread.
        R1InitCallback mainThreadCallback = successInit -> new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onInitFinished(successInit);
            }
            if (successInit) {
                CoreLoader.getInstance().wizard.preloadProvider();
            }
        });
        Runnable runnable = () -> doInitR1(context, mainThreadCallback);
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            R1Log.i(TAG, "InitR1Environment cannot on main thread, switch to sub thread");
            startNewThread(runnable, "r1_init_core");
        } else {
            R1Log.i(TAG, "InitR1Environment run on sub thread");
            runnable.run();
        }
    }

    /**
     * Empty strings leave the current configs unchanged. A non-empty one replaces them even when
     * parsing yields null. Settings are merged only from a non-null new core config.
     */
    public static void updateConfig(@Nullable String r1Config, @Nullable String controllerConfig) {
        // 优先更新 r1 config
        if (!TextUtils.isEmpty(r1Config)) {
            R1Config configUpdate = R1Config.fromJson(r1Config);
            R1SdkManager.sR1Config = configUpdate;
            if (sR1Config != null) {
                R1SdkManager.setR1Settings(sR1Config.getR1Settings());
            }
        }
        if (!TextUtils.isEmpty(controllerConfig)) {
            R1ControllerConfig controllerConfigObj = R1ControllerConfig.fromJson(controllerConfig);
            R1SdkManager.sR1ControllerConfig = controllerConfigObj;
        }
    }

    // =============================================================================================
    // ==================================== private, no lock =========================
    // =============================================================================================
    private static void startNewThread(@NonNull Runnable runnable, @NonNull String threadName) {
        Thread thread = new Thread(runnable);
        thread.setName(threadName);
        thread.start();
    }
}
