/*
 * Keeps process-wide static state for one Mars-based long connection. init stores the application
 * context and a new TaskManager, opens Xlog file logging, then configures and starts the native
 * stack through XhsLogic, StnLogic, AppLogic and SdtLogic, and finally asks for a connection. The
 * callback objects send Mars requests for request bytes, response parsing and task completion to
 * the TaskManager, and supply device details and a files directory. inited becomes true only after
 * Mars.onCreate succeeds. Login, task, ping, time and token calls check it first and return a
 * fallback instead of reaching native code.
 */
package com.lorvodex.xynetcore;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;
import com.tencent.mars.xlog.Xlog;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.xynetcore.client.slog;
import com.lorvodex.xynetcore.common.LogConfig;
import com.lorvodex.xynetcore.common.LonglinkConfig;
import com.lorvodex.xynetcore.common.NetworkDetectConfig;
import com.lorvodex.xynetcore.common.NetUtils;
import com.lorvodex.xynetcore.remote.ILonglinkCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Longlink {
    /**
     * Holds the application context, set by init. getAppFilePath dereferences it, so that callback
     * throws NullPointerException if Mars invokes it before init has run.
     */
    public static Context appContext;
    /**
     * Replaced by a new instance on each first init call. The STN callbacks, submitTask and
     * cancelTask all go through this one shared manager.
     */
    public static TaskManager taskManager;
    /**
     * True only after Mars.onCreate returned without UnsatisfiedLinkError. It blocks a second init
     * and gates every native-facing wrapper below.
     */
    public static boolean inited = false;
    /**
     * Set once the Xlog appender opens, so initXLog never opens it twice. Stays false when logging
     * is disabled or the native library cannot be loaded.
     */
    public static boolean xlogInited = false;

    public Longlink() {
    }

    public static TaskManager getTaskManager() {
        return taskManager;
    }

    public static Context getAppContext() {
        return appContext;
    }

    // 实现StnLogic回调接口
    public static StnLogic.ICallBack stnCallBack = new StnLogic.ICallBack() {
        @Override
        public boolean makesureAuthed() {
            // 鉴权
            return false;
        }

        @Override
        public boolean isLogoned() {
            return false;
        }

        @Override
        public String[] onNewDns(String host) {
            return null;
        }

        @Override
        public void onPush(int cmdId, byte[] data) {

        }

        // Delegates serialization of the outgoing request for taskID to the TaskManager, passing
        // Mars's output stream, error array and channel selector through unchanged.
        @Override
        public boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect) {
            return getTaskManager().buildRequest(taskID, userContext, reqBuffer, errCode, channelSelect);
        }

        @Override
        public int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect) {
            // Hands the raw response bytes for taskID to the TaskManager and returns its result
            // code to Mars as is.
            return getTaskManager().handleResponse(taskID, userContext, respBuffer, errCode, channelSelect);
        }

        @Override
        public int onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
            // Mars reports task completion here; errType and errCode are forwarded so the
            // TaskManager can finish its record of the task.
            return getTaskManager().reportProgress(taskID, userContext, errType, errCode);
        }

        @Override
        public void reportConnectInfo(int status, int longlinkstatus) {

        }

        @Override
        public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID) {
            slog.INSTANCE.d("Longlink", "getLongLinkIdentifyCheckBuffer");
            // ECHECK_NEVER tells Mars that no identify packet is needed after the link connects.
            return StnLogic.ECHECK_NEVER;
        }

        @Override
        public boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer) {
            slog.INSTANCE.d("Longlink", "onLongLinkIdentifyResp");
            return false;
        }

        @Override
        public void requestDoSync() {

        }

        @Override
        public String[] requestNetCheckShortLinkHosts() {
            return null;
        }

        @Override
        public void trafficData(int send, int recv) {

        }

        @Override
        public void reportTaskProfile(String taskString) {
            slog.INSTANCE.e("Longlink", "reportTaskProfile: " + taskString);
        }
    };

    public static AppLogic.ICallBack appLogicCallBack = new AppLogic.ICallBack() {
        @Override
        public AppLogic.AccountInfo getAccountInfo() {
            return null;
        }

        @Override
        public int getClientVersion() {
            return 1;
        }

        @Override
        public AppLogic.DeviceInfo getDeviceType() {
            // The device name is the manufacturer and model joined by a dash, such as
            // "Google-Pixel 7". The OS string is "android-" plus the SDK level, such as
            // "android-34".
            return new AppLogic.DeviceInfo(Build.MANUFACTURER + "-" + Build.MODEL,
                    "android-" + Build.VERSION.SDK_INT);
        }

        @Override
        public String getAppFilePath() {
            // Resolves to a xynetcore folder under the app's internal files directory, creating it
            // and any parents when absent. The path is returned even if mkdirs fails.
            String path = new File(getAppContext().getFilesDir(), "xynetcore").getAbsolutePath();
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
            file.mkdirs();
            return path;
        }
    };

    public static SdtLogic.ICallBack sdtCallBack = new SdtLogic.ICallBack() {
        @Override
        public void reportSignalDetectResults(String resultJson) {
            // Null, empty or unparseable JSON is dropped silently. A valid object is only
            // pretty-printed with a four-space indent to the debug log.
            if (resultJson == null || resultJson.isEmpty()) return;
            JSONObject results = null;
            try {
                results = new JSONObject(resultJson);
            } catch (JSONException ignored) {
            }
            if (results == null) return;
            try {
                slog.INSTANCE.d("Longlink", "reportSignalDetectResults: " + results.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public static void ensureInitialized() {
    }

    public static void deinit() {
        slog.INSTANCE.info("Longlink", "deinit: inited = " + inited);
        if (!inited) {
            return;
        }
        // The flag is cleared before Mars is destroyed, so wrapper calls made afterwards fall back
        // instead of reaching the native layer. xlogInited, appContext and taskManager are left
        // untouched.
        inited = false;
        BaseEvent.onDestroy();
    }

    public static void init(@NonNull Context context, @NonNull LonglinkConfig config, @NonNull NetworkDetectConfig networkDetectConfig, @NonNull LogConfig logConfig, @NonNull ILonglinkCallback callback) {
        slog.INSTANCE.d("Longlink", "init: caller = " + config.getUserTag());
        // A repeated call while inited is ignored, so new config, callback or log settings take
        // effect only after deinit.
        if (inited) {
            slog.INSTANCE.info("Longlink", "already inited !!!");
            return;
        }
        // Stores the application context rather than the caller's, so the static field cannot keep
        // an Activity alive.
        appContext = context.getApplicationContext();
        taskManager = new TaskManager();
        String processName = NetUtils.getProcessName(context);
        // Opens the file appender before initStn loads and starts the stack. A logging failure is
        // handled inside initXLog and does not stop the stack from starting.
        initXLog(context, logConfig, processName);
        initStn(context, config, networkDetectConfig, callback);
        // Does nothing if initStn failed, because makeSureConnected checks inited.
        makeSureConnected();
    }

    public static void initStn(Context context, LonglinkConfig config, NetworkDetectConfig networkDetectConfig, ILonglinkCallback callback) {
        slog.INSTANCE.d("Longlink", "initStn: caller = " + config.getUserTag() + ", callback = " + callback);
        // Loads the native long-link library before any XhsLogic or Mars call. An
        // UnsatisfiedLinkError here is outside the try below and propagates out of init.
        RedLinkerHelper.INSTANCE.loadLibrary("xhslonglink");
        slog.INSTANCE.d("Longlink",
                "Longlink.initStn(), config.getEnableBugFix() = " + config.isCompressData() +
                        ", fixCancelDoCheck = " + config.isAllowBackupNetwork() +
                        ", fixReset = " + config.isEnableLog() +
                        ", fixContinuousDisconnect = " + config.isUseProxy() +
                        ", connectParallel = " + config.isEnableNetworkCheck() +
                        ", connectTimeout = " + config.getConnectTimeoutMs() +
                        ", connectInterval = " + config.getReconnectIntervalMs() +
                        ", connectMax = " + config.getMaxRetries() +
                        ", acceptEncoding = " + config.getSessionToken() +
                        ", noopInterval = " + config.getLastUpdateTime()
        );
        XhsLogic.setBugFixFlag(config.isCompressData(), config.isRetryOnFailure());
        XhsLogic.fixCancelDoCheck(config.isAllowBackupNetwork());
        XhsLogic.fixReset(config.isEnableLog());
        XhsLogic.fixContinuousDisconnect(config.isUseProxy());
        XhsLogic.setConnectConfig(config.isEnableNetworkCheck(), config.getConnectTimeoutMs(), config.getReconnectIntervalMs(), config.getMaxRetries());
        XhsLogic.setNoopInterval(config.getLastUpdateTime());
        // Callbacks are registered before Mars.init and Mars.onCreate, so the stack has them from
        // its first event.
        AppLogic.setCallBack(appLogicCallBack);
        StnLogic.setCallBack(stnCallBack);
        SdtLogic.setCallBack(sdtCallBack);
        XhsLogic.setCallback(callback);
        try {
            Mars.init(context.getApplicationContext(), new Handler(Looper.getMainLooper()));

            // sessionKey is parsed as a JSON string array of long-link addresses. parseStringArray
            // turns malformed or empty input into an empty array, and a null field is replaced the
            // same way.
            String sessionArray = config.sessionKey;
            String[] longlinkArr = null;
            if (sessionArray != null) {
                longlinkArr = parseStringArray(sessionArray);
            }
            if (longlinkArr == null) {
                longlinkArr = new String[0];
            }

            // proxyHost holds a JSON array of channel objects. As with the address list, the
            // result ends as an empty array, never null.
            String proxyInfoArray = config.proxyHost;
            XhsLogic.LongLinkChannelConfig[] channelConfigs = null;
            if (proxyInfoArray != null) {
                channelConfigs = parseChannelConfigs(proxyInfoArray);
            }
            if (channelConfigs == null) {
                channelConfigs = new XhsLogic.LongLinkChannelConfig[0];
            }

            // protocolVersion is passed wrapped in a one-element int array, so 5 becomes {5},
            // together with the parsed address list.
            XhsLogic.setLonglinkAddrAndIP(config.clientId, new int[]{config.protocolVersion}, longlinkArr, null);

            // Backup IPs are installed only when default hosts are enabled and either debug mode
            // is on or the locale is not mainland China. A non-empty backupHosts list wins;
            // otherwise defaultHosts is used. For example, a zh_CN locale outside debug mode skips
            // this block entirely.
            if ((config.isDebugMode() || !isMainlandChina()) && config.isUseDefaultHosts()) {
                if (config.getBackupHosts().isEmpty()) {
                    StnLogic.setBackupIPs(config.clientId, config.getDefaultHosts().toArray(new String[0]));
                } else {
                    StnLogic.setBackupIPs(config.clientId, config.getBackupHosts().toArray(new String[0]));
                }
            }

            XhsLogic.setLongLinkChannelConfigs(channelConfigs);

            XhsLogic.setClientVersion(config.port);

            // 客户端信号网络质量检测配置
            XhsLogic.setNetworkDetectingConfig(networkDetectConfig.enabled, networkDetectConfig.minInterval, networkDetectConfig.dnsCheckingHost, networkDetectConfig.dnsCheckingTimeout, networkDetectConfig.pingCheckingHost, networkDetectConfig.pingCheckingTimeout);

            XhsLogic.setRoomAckIgnored(config.isEncryptEnabled());

            XhsLogic.setCommAuth(config.isEnableHeartbeat());

            XhsLogic.setDaemon(config.isUseTls());

            // setAcceptEncoding
            XhsLogic.setAcceptEncoding(config.getSessionToken());

            slog.INSTANCE.d("Longlink", "initStn: call Mars.onCreate(true)...");
            // Starts the stack. inited is set only if this returns without UnsatisfiedLinkError.
            Mars.onCreate(true);
            inited = true;
        } catch (UnsatisfiedLinkError e) {
            inited = false;
        }
        // The connectivity listener and the first network probe are set up only after a successful
        // start, because both call into XhsLogic.
        if (inited) {
            // 监听网络变化
            Util.registerNetworkCallback(context, new Util.NetworkConnectivityChangedCallback() {
                @Override
                public void onConnectivityChanged(boolean available) {
                    XhsLogic.onNetworkConnectivityChanged();
                }
            }, config.isKeepAlive());
            XhsLogic.requestNetworkDetecting();
        }
    }

    public static void initXLog(Context context, LogConfig logConfig, String processName) {
        slog.INSTANCE.d("Longlink", "initXLog: logConfig=" + logConfig + ", processName=" + processName);
        if (xlogInited) {
            return;
        }
        // Disabled logging returns without setting xlogInited, so a later call with an enabled
        // config can still open the appender.
        if (!logConfig.enabled) {
            return;
        }
        try {
            RedLinkerHelper.INSTANCE.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError error) {
            slog.INSTANCE.warn("Longlink", "UnsatisfiedLinkError while loading lib marsxlog");
            xlogInited = false;
            return;
        }
        // Names log files per process. Colons in a name such as com.app:remote become underscores,
        // giving com.app_remote. A null or empty name falls back to the package plus pid, such as
        // com.app_1234.
        String safeProcessName = processName;
        if (TextUtils.isEmpty(processName)) {
            safeProcessName = context.getPackageName() + "_" + android.os.Process.myPid();
        } else {
            safeProcessName = processName.replace(':', '_');
        }
        File logRootDir = NetUtils.getLogDir(context);
        // The cache and saved log directories share the log root and differ only by suffix, so
        // each process name gets its own pair of directories.
        String cacheLogDir = new File(logRootDir, safeProcessName + "_longlink_log_cache").getAbsolutePath();
        slog.INSTANCE.d("Longlink", "cachePath=" + cacheLogDir);
        String logDir = new File(logRootDir, safeProcessName + "_longlink_log").getAbsolutePath();
        slog.INSTANCE.d("Longlink", "savedPath=" + logDir);
        try {
            Xlog.setMaxAliveTime(logConfig.maxAliveTime);
            Xlog.setMaxFileSize(logConfig.maxFileSize);
            // When showToLogcat is true, the level is forced to 0 (verbose) and the mode to 1
            // (synchronous), overriding the configured level. Otherwise the configured level is
            // used with mode 0 (asynchronous).
            Xlog.appenderOpen(logConfig.showToLogcat ? 0 : logConfig.level, logConfig.showToLogcat ? 1 : 0, cacheLogDir, logDir, safeProcessName, logConfig.cacheDays,
                    "1f321d052112b9abde943dc17550fc5643ff3fa94edc8dd87c2c2ceaf65db818c5d7fcae17a392911e5375dd3348d1c1fbb44fa4ceffbb111036d55f3abebe93");
            Xlog.setConsoleLogOpen(logConfig.showToLogcat);
            xlogInited = true;
        } catch (UnsatisfiedLinkError error) {
            xlogInited = false;
            slog.INSTANCE.warn("Longlink", "UnsatisfiedLinkError while calling xlog appender open");
        }
    }

    // 系统语言区域是否为中国大陆（繁体脚本除外）
    public static boolean isMainlandChina() {
        Locale loc = Locale.getDefault();
        // Scripts compare case-insensitively, so zh-Hant-CN returns false while zh-CN or
        // zh-Hans-CN returns true. A locale with no script yields an empty string, which falls
        // through to the country check.
        String script = loc.getScript();
        if (script.equalsIgnoreCase("hant")) {
            return false;
        } else {
            String country = loc.getCountry();
            return country.equalsIgnoreCase("cn");
        }
    }

    /**
     * Blank entries are skipped and any parse failure yields an empty array, so the result is
     * never null. For example, ["a","","b"] gives {a, b}, and "not json" gives {}.
     */
    public static String[] parseStringArray(String arrayStr) {
        String[] children = null;
        try {
            JSONArray jsonArr = new JSONArray(arrayStr);
            LinkedList<String> list = new LinkedList<>();
            for (int i = 0; i < jsonArr.length(); ++i) {
                String item = jsonArr.optString(i);
                if (item == null || item.isEmpty()) {
                    continue;
                }
                list.add(item);
            }
            if (!list.isEmpty()) {
                children = new String[list.size()];
                list.toArray(children);
            } else {
                children = new String[0];
            }
        } catch (Exception ignored) {
            children = new String[0];
        }
        return children;
    }

    /**
     * Each element must be an object with bizId, bizName, tag, mode and recyclable. A missing key
     * or a non-object element throws, and the whole result becomes empty rather than just that
     * entry. Entries whose bizName is empty are dropped.
     */
    public static XhsLogic.LongLinkChannelConfig[] parseChannelConfigs(String config) {
        XhsLogic.LongLinkChannelConfig[] configList = null;
        try {
            JSONArray jsonArr = new JSONArray(config);
            LinkedList<XhsLogic.LongLinkChannelConfig> list = new LinkedList<>();
            for (int i = 0; i < jsonArr.length(); ++i) {
                JSONObject item = jsonArr.optJSONObject(i);
                XhsLogic.LongLinkChannelConfig channelConfig = new XhsLogic.LongLinkChannelConfig(item.getInt("bizId"),
                        item.getString("bizName"), item.getInt("tag"), item.getInt("mode"),
                        item.getBoolean("recyclable"));
                if (channelConfig.bizName.equals("")) {
                    continue;
                }
                list.add(channelConfig);
            }
            if (!list.isEmpty()) {
                configList = new XhsLogic.LongLinkChannelConfig[list.size()];
                list.toArray(configList);
            } else {
                configList = new XhsLogic.LongLinkChannelConfig[0];
            }
        } catch (Exception ignored) {
            configList = new XhsLogic.LongLinkChannelConfig[0];
        }
        return configList;
    }

    public static long getServerTime() {
        // Before init this falls back to the device clock, so callers get local time rather than
        // server time.
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "getServerTime failed， inited is false!");
            return System.currentTimeMillis();
        }
        long serverTime = XhsLogic.getServerTimestamp();
        return serverTime;
    }

    public static String getChatToken() {
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "getChatToken failed， inited is false!");
            // Before init an empty token is returned instead of null.
            return "";
        }
        return XhsLogic.getChatToken();
    }

    public static void login(XhsLogic.AccountInfo accountInfo, final XhsLogic.DeviceInfo deviceInfo) {
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "login failed， inited is false!");
            return;
        }
        ensureInitialized();
        XhsLogic.login(accountInfo, deviceInfo);
    }

    public static void logout() {
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "logout failed， inited is false!");
            return;
        }
        ensureInitialized();
        XhsLogic.logout();
    }

    public static void onForeground(final boolean isForeground) {
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "onForeground failed， inited is false!");
            return;
        }
        XhsLogic.onForeground(isForeground);
    }

    public static void makeSureConnected() {
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "makeSureConnected failed， inited is false!");
            return;
        }
        StnLogic.makesureLongLinkConnected();
    }

    public static void manualPingPong() {
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "manualPingPong failed， inited is false!");
            return;
        }
        StnLogic.manualPingPong();
    }

    public static int submitTask(BaseTask task) {
        if (!inited) {
            // Before init the task is ended at once through its own onTaskEnd, and -1 is returned.
            // Otherwise the result of the TaskManager's startTask is returned.
            task.onTaskEnd(9, -3);
            return -1;
        }
        ensureInitialized();
        return taskManager.startTask(task);
    }

    public static long cancelTask(int taskId) {
        // -1 signals that the stack never started. Otherwise the TaskManager's cancel result is
        // returned unchanged.
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "cancelTask failed， inited is false! taskId:" + taskId);
            return -1;
        }
        ensureInitialized();
        return taskManager.cancelTask(taskId);
    }

    public static void debugNetworkChange() {
        if (!inited) {
            slog.INSTANCE.warn("Longlink", "debugNetworkChange failed， inited is false!");
            return;
        }
        // Simulates a connectivity change by calling the same XhsLogic hook that the registered
        // network listener uses.
        XhsLogic.onNetworkConnectivityChanged();
    }
}
