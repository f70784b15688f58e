/*
 * Keeps one shared protobuf builder each for the app, mobile, device, user and network fields.
 * refreshParams fills these builders in place from the configuration, the tracker listener and
 * device utilities, and the get*Params methods return clones of them. startRefresh must run first:
 * it sets refreshFuture, without which refreshParams returns at once, and it drives refreshes on a
 * single scheduler thread. Each getter hands its clone to every registered ITrackerParamsProvider,
 * while a refresh hands providers the shared builders themselves. The class also supplies event
 * and request sequence numbers and caches the data zone and user ID seen at the last refresh.
 */
package com.lorvodex.smarttracking.core;

import android.net.NetworkInfo;
import android.os.Build;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.smarttracking.Agent;
import com.lorvodex.smarttracking.config.OnTrackerListener;
import com.lorvodex.smarttracking.config.TrackerConfiguration;
import com.lorvodex.smarttracking.logging.AgentLogManager;
import com.lorvodex.smarttracking.util.IPUtils;
import com.lorvodex.smarttracking.util.NamedThreadFactory;
import com.lorvodex.smarttracking.util.TrackerUtils;
import com.lorvodex.tracker.base.TLogger;
import com.lorvodex.tracker.base.settings.BaseSettingsKtKt;
import com.lorvodex.tracker.util.DataZoneController;
import com.lorvodex.utils.XYUtilsCenter;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.utils.core.AppUtils;
import com.lorvodex.utils.core.DeviceUtils;
import com.lorvodex.utils.core.MediaCodecCapabilitiesUtil;
import com.lorvodex.utils.core.PhoneUtils;
import com.lorvodex.utils.core.ScreenUtils;
import com.lorvodex.utils.core.StringUtils;
import com.lorvodex.utils.devicelevel.DeviceLevelCpuUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import red.data.platform.tracker.TrackerModel;

import com.google.protobuf.ByteString;

/**
 * APM 基础数据管理器
 */
public class TrackerCenter {

    /**
     * Taken once when the class is initialized. refreshParams writes it as the app start time on
     * every run, so the value never changes between refreshes.
     */
    public static final long startTime = System.currentTimeMillis();
    /**
     * All five shared builders start null and are created on first use by refreshParams or the
     * matching getter. The synchronized methods read and write them under the class lock.
     */
    public static volatile TrackerModel.App.Builder appParams = null;
    public static volatile TrackerModel.Mobile.Builder mobileParams = null;
    public static volatile TrackerModel.Device.Builder deviceParams = null;
    public static volatile TrackerModel.User.Builder userParams = null;
    public static volatile TrackerModel.Network.Builder networkParams = null;
    /**
     * One named thread runs both the periodic task and the immediate run submitted by
     * startRefresh, so scheduled refreshes never overlap one another.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("TrackerCenter"));
    /**
     * Copy-on-write, so the getters and refreshParams can iterate a snapshot while another thread
     * adds or removes providers, without a ConcurrentModificationException and without seeing the
     * change mid-loop.
     */
    public static final List<ITrackerParamsProvider> paramsProviders = new CopyOnWriteArrayList<>();
    public static final AtomicBoolean enabled = new AtomicBoolean(true);
    public static final AtomicBoolean initialized = new AtomicBoolean(true);
    /**
     * Set only by startRefresh and cleared by stopRefresh. refreshParams treats null as stopped
     * and does no work.
     */
    public static Future refreshFuture;
    /**
     * Raised while refreshParams fills the builders, so refreshTask can skip a run rather than
     * block on the class lock behind a refresh started from another thread.
     */
    public static final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Both caches are written at the end of a refresh and stay null until one completes with a
     * configuration and listener present.
     */
    public static volatile String dataZone = null;
    public static volatile String userId = null;
    public static final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // When the PatchProxy call reports that it handled this invocation, the body is
            // skipped. Most methods below start with the same guard.
            if (PatchProxy.proxyVoid0Para(this, getClass(), 50696)) {
                return;
            }
            // If a refresh is already running, this run is dropped instead of waiting; the next
            // periodic tick tries again.
            if (TrackerCenter.getRefreshing().get()) {
                return;
            }
            TrackerCenter.runRefreshTask();
        }
    };
    /**
     * nextEventSeq returns the value before incrementing, so the first event gets 0, then 1, 2 and
     * so on. After Integer.MAX_VALUE the counter wraps to Integer.MIN_VALUE.
     */
    public static final AtomicInteger eventSeq = new AtomicInteger(0);
    /**
     * Starts at 1, so the first nextRequestSeq call returns 1.
     */
    public static final AtomicInteger requestSeq = new AtomicInteger(1);
    public static final AtomicInteger traceSeq = new AtomicInteger(1);
    public static final AtomicInteger spanSeq = new AtomicInteger(1);
    /**
     * When true, isNormalMode and isAppForeground2 take their answer from TrackerAppStateManager
     * and skip the listener checks.
     */
    public static boolean useAppStateManager = false;
    /**
     * When on, each heartbeat carries the time since the previous one of the same launch.
     */
    public static boolean stepDurationEnabled = true;

    public static boolean isStepDurationEnabled() {
        return stepDurationEnabled;
    }


    /**
     * 检查不可变参数
     *
     * @return true:missing
     */
    public static boolean hasMissingParams() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, TrackerCenter.class, 50779);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reads the shared builders as they are, without refreshing. The result is true if any of
        // user, device, app or mobile is null, or if the user ID, app device ID, app version or
        // manufacturer is empty. The network builder is not checked here, unlike in
        // validateCoreParams. Before the first refresh or getter call all builders are null, so
        // the answer is true.
        return userParams == null || deviceParams == null || appParams == null || mobileParams == null || StringUtils.isEmpty(userParams.getUserId()) || StringUtils.isEmpty(deviceParams.getAppDeviceId()) || StringUtils.isEmpty(appParams.getAppVersion()) || StringUtils.isEmpty(mobileParams.getManufacturer());
    }

    /**
     * 验证核心参数
     * App.version和package不能为空
     * Mobile.os_ver和manufacturer不能为空
     * Device ID不能为空
     * User ID不能为空
     */
    public static void validateCoreParams() {
        if (PatchProxy.proxyVoid0Para(null, TrackerCenter.class, 50735)) {
            return;
        }
        // Every check runs even after one fails, so a single call logs each missing value on its
        // own line. The method only logs and changes no state.
        boolean isValid = true;
        if (appParams == null) {
            TLogger.error("TrackerCenter", "CoreParams TRACKER_APP is null");
            isValid = false;
        } else {
            if (StringUtils.isEmpty(appParams.getAppVersion())) {
                TLogger.error("TrackerCenter", "CoreParams App version is empty");
                isValid = false;
            }
            if (StringUtils.isEmpty(appParams.getPackage())) {
                TLogger.error("TrackerCenter", "CoreParams App package is empty");
                isValid = false;
            }
        }
        if (mobileParams == null) {
            TLogger.error("TrackerCenter", "CoreParams TRACKER_MOBILE is null");
            isValid = false;
        } else {
            if (StringUtils.isEmpty(mobileParams.getManufacturer())) {
                TLogger.error("TrackerCenter", "CoreParams Device manufacturer is empty");
                isValid = false;
            }
            if (StringUtils.isEmpty(mobileParams.getOsVersion())) {
                TLogger.error("TrackerCenter", "CoreParams OS version is empty");
                isValid = false;
            }
        }
        if (deviceParams == null) {
            TLogger.error("TrackerCenter", "CoreParams TRACKER_DEVICE is null");
            isValid = false;
        } else if (StringUtils.isEmpty(deviceParams.getAppDeviceId())) {
            TLogger.error("TrackerCenter", "CoreParams Device ID is empty");
            isValid = false;
        }
        if (userParams == null) {
            TLogger.error("TrackerCenter", "CoreParams TRACKER_USER is null");
            isValid = false;
        } else if (StringUtils.isEmpty(userParams.getUserId())) {
            TLogger.error("TrackerCenter", "CoreParams User ID is empty");
            isValid = false;
        }
        if (networkParams == null) {
            TLogger.error("TrackerCenter", "CoreParams TRACKER_NETWORK is null");
            isValid = false;
        }
        // A summary error follows the individual ones whenever at least one check failed.
        if (!isValid) {
            TLogger.error("TrackerCenter", "CoreParams Some core tracker params are missing or invalid");
        }
    }

    /**
     * 应用 OS 模式
     */
    public static TrackerModel.AppOSMode getAppOsMode() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, TrackerCenter.class, 50760);
        if (result.isSupported) {
            return (TrackerModel.AppOSMode) result.result;
        }
        // Silent mode is reported whenever isNormalMode returns false.
        return isNormalMode() ? TrackerModel.AppOSMode.APP_OS_MODE_NORMAL : TrackerModel.AppOSMode.APP_OS_MODE_SILENT;
    }

    public static TrackerModel.Orientation getOrientation(int val) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(val), null, TrackerCenter.class, 50762);
        if (result.isSupported) {
            return (TrackerModel.Orientation) result.result;
        }
        // forNumber returns null for a number with no matching constant, and that case falls back
        // to DEFAULT_60, because a protobuf builder setter throws NullPointerException on null.
        TrackerModel.Orientation metrics = TrackerModel.Orientation.forNumber(val);
        return metrics == null ? TrackerModel.Orientation.DEFAULT_60 : metrics;
    }

    /**
     * 获取 App params
     *
     * @param appState 应用模式
     * @param appOsMode 应用 OS 模式
     * @return app
     */
    @TryCatchReviewed
    public static synchronized TrackerModel.App.Builder getAppParams(int appState, TrackerModel.AppOSMode appOsMode) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(appState), appOsMode, null, TrackerCenter.class, 50751);
        if (result.isSupported) {
            return (TrackerModel.App.Builder) result.result;
        }
        // Created lazily, so a call before the first refresh still returns a builder, just without
        // the refreshed identity fields.
        if (appParams == null) {
            appParams = TrackerModel.App.newBuilder();
        }
        // Per-call values go on a clone, so the state, OS mode, start mode and session fields of
        // one call never reach the shared builder or other callers. The class lock also keeps the
        // clone from catching a refresh half done.
        TrackerModel.App.Builder clone = appParams.clone();
        // A cold start reported by the listener maps to APP_START_MODE_COLD; anything else maps to
        // APP_START_MODE_HOT.
        boolean coldStart = Agent.getConfiguration().getTrackerListener().isColdStart();
        clone.setAppState(appState)
                .setAppOsMode(appOsMode)
                .setAppStartMode(coldStart ? TrackerModel.AppStartMode.APP_START_MODE_COLD : TrackerModel.AppStartMode.APP_START_MODE_HOT)
                .setSessionId(Agent.getConfiguration().getTrackerListener().getSessionId())
                .setLaunchId(Agent.getConfiguration().getTrackerListener().getLaunchId())
                .setSessionId3(Agent.getConfiguration().getSessionId3())
                .setOrientation(getOrientation(Agent.getConfiguration().getTrackerListener().getSessionIndex())) //mapping to orientation
                .setTrackerTag(Agent.getConfiguration().getTrackerTag());
        // Providers edit the same clone in list order, so a later provider overrides an earlier
        // one. An exception from one provider is logged and the rest still run.
        for (ITrackerParamsProvider provider : paramsProviders) {
            try {
                provider.fillAppParamsOnGet(clone);
            } catch (Exception e) {
                TLogger.wtf("TrackerCenter", "Error in fillAppParamsOnGet: ", e);
            }
        }
        return clone;
    }

    public static synchronized TrackerModel.App.Builder getAppParamsForeground(int appState, TrackerModel.AppOSMode appOsMode) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(appState), appOsMode, null, TrackerCenter.class, 50757);
        if (result.isSupported) {
            return (TrackerModel.App.Builder) result.result;
        }
        // getAppParams is also synchronized on the class, which Java allows because the lock is
        // reentrant. Persistent is set only on the returned clone.
        TrackerModel.App.Builder appBuilder = getAppParams(appState, appOsMode);
        appBuilder.setPersistent(Agent.getConfiguration().getTrackerListener().isPersistent());
        return appBuilder;
    }

    /**
     * 返回 Trakcer的Device参数
     */
    @TryCatchReviewed
    public static TrackerModel.Device.Builder getDeviceParams(TrackerModel.NormalizedAction na) {
        PatchProxyResult result = PatchProxy.proxy1Para(na, null, TrackerCenter.class, 50770);
        if (result.isSupported) {
            return (TrackerModel.Device.Builder) result.result;
        }
        // Created lazily on first use, like the other shared builders.
        if (deviceParams == null) {
            deviceParams = TrackerModel.Device.newBuilder();
        }
        // The reset is made on the shared builder before cloning. Every clone therefore starts
        // with ExtraInfo empty, even if a refresh provider set it, and only OnGet providers can
        // fill it per call.
        deviceParams.setExtraInfo("");
        TrackerModel.Device.Builder clone = deviceParams.clone();
        Iterator iterator = paramsProviders.iterator();
        while (iterator.hasNext()) {
            try {
                ((ITrackerParamsProvider) iterator.next()).fillDeviceParamsOnGet(clone);
            } catch (Exception e) {
                TLogger.wtf("TrackerCenter", "Error in fillDeviceParamsOnGet: ", e);
            }
        }
        return clone;
    }

    /**
     * 返回 Trakcer的Mobile参数
     *
     * @return trakcerModel
     */
    @TryCatchReviewed
    public static synchronized TrackerModel.Mobile.Builder getMobileParams() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, TrackerCenter.class, 50764);
        if (result.isSupported) {
            return (TrackerModel.Mobile.Builder) result.result;
        }
        if (mobileParams == null) {
            mobileParams = TrackerModel.Mobile.newBuilder();
        }
        // These writes go into the shared builder before it is cloned, so they persist into later
        // calls until overwritten.
        TrackerModel.Mobile.Builder builder = mobileParams.setVmVersion(new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date()));
        MediaCodecCapabilitiesUtil capabilitiesUtil = MediaCodecCapabilitiesUtil.INSTANCE;
        builder.setGpuRenderer(capabilitiesUtil.getGpuRenderer())
                .setHevcCodecName(capabilitiesUtil.getHevcCodecName())
                .setGpuVendor(capabilitiesUtil.getGpuVendor())
                .setCpuName(capabilitiesUtil.getCpuName())
                .setSampleRate(Agent.getConfiguration().getSampleRate());
        // Providers receive the clone, so their edits do not reach the shared builder.
        TrackerModel.Mobile.Builder clone = mobileParams.clone();
        Iterator iterator = paramsProviders.iterator();
        while (iterator.hasNext()) {
            try {
                ((ITrackerParamsProvider) iterator.next()).fillMobileParamsOnGet(clone);
            } catch (Exception e) {
                TLogger.wtf("TrackerCenter", "Error in fillMobileParamsOnGet: ", e);
            }
        }
        return clone;
    }

    /**
     * 返回 Trakcer的Network参数
     */
    @TryCatchReviewed
    public static TrackerModel.Network.Builder getNetworkParams() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, TrackerCenter.class, 50777);
        if (result.isSupported) {
            return (TrackerModel.Network.Builder) result.result;
        }
        // Lazily created. No per-call fields are added, so the result holds the values from the
        // last refresh plus whatever providers write into the clone.
        if (networkParams == null) {
            networkParams = TrackerModel.Network.newBuilder();
        }
        TrackerModel.Network.Builder clone = networkParams.clone();
        Iterator iterator = paramsProviders.iterator();
        while (iterator.hasNext()) {
            try {
                ((ITrackerParamsProvider) iterator.next()).fillNetworkParamsOnGet(clone);
            } catch (Exception e) {
                TLogger.wtf("TrackerCenter", "Error in fillNetworkParamsOnGet: ", e);
            }
        }
        return clone;
    }

    /**
     * 返回 Trakcer的User参数
     */
    @TryCatchReviewed
    public static synchronized TrackerModel.User.Builder getUserParams(TrackerModel.NormalizedAction na) {
        PatchProxyResult result = PatchProxy.proxy1Para(na, null, TrackerCenter.class, 50773);
        if (result.isSupported) {
            return (TrackerModel.User.Builder) result.result;
        }
        if (userParams == null) {
            userParams = TrackerModel.User.newBuilder();
        }
        // Listener values are written into the shared builder on every call, so the result
        // reflects the listener at call time rather than at the last refresh.
        userParams.setUserId(Agent.getConfiguration().getTrackerListener().getUserId())
                .setCountry(Agent.getConfiguration().getTrackerListener().getCountry())
                .setColdStart(Agent.getConfiguration().getTrackerListener().isColdStart())
                .setPageCount(Agent.getConfiguration().getTrackerListener().getPageCount())
                .setUserApmType(Agent.getConfiguration().getTrackerListener().getUserApmType());
        // 仅对指定的页面行为附加采样信息
        if (Agent.getConfiguration().getPageActions().contains(na)) {
            // These fields also land on the shared builder, so a later call whose action is not in
            // pageActions still carries the sampling values left by the last matching call.
            userParams.setSampleRate(Agent.getConfiguration().getTrackerListener().getSampleRate())
                    .setSampleRatio(Agent.getConfiguration().getTrackerListener().getSampleRatio())
                    .setLastActiveTime(Agent.getConfiguration().getTrackerListener().getLastActiveTime());
        }
        TrackerModel.User.Builder clone = userParams.clone();
        // Same provider loop as the other getters: list order, clone only, and failures logged per
        // provider.
        for (ITrackerParamsProvider provider : paramsProviders) {
            try {
                provider.fillUserParamsOnGet(clone);
            } catch (Exception e) {
                TLogger.wtf("TrackerCenter", "Error in fillUserParamsOnGet: ", e);
            }
        }
        return clone;
    }

    /**
     * 是否正常模式
     */
    public static boolean isNormalMode() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, TrackerCenter.class, 50740);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        /**
         * 前台场景
         */
        boolean isRunning = false;
        //使用新的AppState状态
        if (useAppStateManager) {
            // With the app state manager on, its answer alone decides, and the foreground and
            // network checks below are skipped.
            return TrackerAppStateManager.INSTANCE.isNotIdle();
        }
        // Running means either XYUtilsCenter or the listener reports foreground; both must report
        // background for isRunning to stay false.
        if (!XYUtilsCenter.isForeground() && !Agent.getConfiguration().getTrackerListener().isAppForeground()) {
        } else {
            isRunning = true;
        }
        if (!isRunning || Agent.getConfiguration().getTrackerListener().isNetworkAvailable()) {
            return false;
        }
        return true;
    }

    public static boolean isAppForeground2() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, TrackerCenter.class, 50747);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (useAppStateManager) {
            // Same switch as in isNormalMode.
            return TrackerAppStateManager.INSTANCE.isNotIdle();
        }
        return Agent.getConfiguration().getTrackerListener().isAppForeground() && !Agent.getConfiguration().getTrackerListener().isNetworkAvailable();
    }

    @TryCatchReviewed
    public static synchronized void refreshParams() {
        if (PatchProxy.proxyVoid0Para(null, TrackerCenter.class, 50729)) {
            return;
        }
        // Runs only between startRefresh and stopRefresh. A direct call at any other time returns
        // without touching the builders.
        if (refreshFuture == null) {
            return;
        }
        TrackerConfiguration configuration = Agent.getConfiguration();
        // Raised before any builder is written, so refreshTask runs skip while this one works.
        refreshing.set(true);
        OnTrackerListener trackerListener = configuration.getTrackerListener();
        if (appParams == null) {
            appParams = TrackerModel.App.newBuilder();
        }
        // Identity fields are written in place on the shared builder, so getAppParams clones taken
        // afterwards include them.
        appParams
                .setPlatform(TrackerModel.Platform.Android)//OS
                .setNameTracker(TrackerModel.NameTracker.andrT)
                .setStartTime(startTime)
                .setUserId3(configuration.getUserId3())
                .setSdkVersion(configuration.getSdkVersion())
                .setAppId(configuration.getAppId())
                .setChannel(configuration.getChannel())
                .setDeviceModel(configuration.getDeviceModel())
                .setPackage(AppUtils.getPackageName2())
                .setSdkName(configuration.getSdkVersion())
                .setTrackerName(configuration.getTrackerName())
                .setUploadEnabled(trackerListener.isUploadEnabled())
                .setDeviceType(trackerListener.getDeviceType())
                .setNetworkType(trackerListener.getNetworkType())
                .setEnvironment(trackerListener.isTestMode() ? TrackerModel.Environment.ENVIRONMENT_DEVELOP : TrackerModel.Environment.ENVIRONMENT_RELEASE)
                .setAppName(trackerListener.getAppName());

        if (mobileParams == null) {
            mobileParams = TrackerModel.Mobile.newBuilder();
        }
        // Device facts come from DeviceUtils, Build, TrackerUtils and system properties, and they
        // overwrite the values from the previous refresh.
        mobileParams.setOsVersion(DeviceUtils.getOsVersion())
                .setOsSdkVersion(String.valueOf(DeviceUtils.getSdkInt()))//os sdk
                .setModel(Build.MODEL) //model
                .setManufacturer(DeviceUtils.getManufacturer())//manufacturer
                .setTimeZoneInfo(TrackerUtils.getTimeZoneInfo())
                .setTimeZoneId(TimeZone.getDefault().getID())//Timezone ID
                .setScreenWidth(ScreenUtils.getScreenWidth())//screen width
                .setScreenHeight(ScreenUtils.getScreenHeight())//screen height
                .setBuildIncremental(Build.VERSION.INCREMENTAL)//System VER
                .setBoard(Build.BOARD)//product Bord
                .setHardware(Build.HARDWARE)
                .setOsBrand(DeviceUtils.getOsBrand())
                .setLocale(TrackerUtils.getLocale())//language
                .setSupportedAbis(Arrays.toString(DeviceUtils.getSupportedAbis()))
                .setArch(System.getProperty("os.arch"))  //arch
                .setVmVersion(System.getProperty("java.vm.version"))  //vm.version
                .setDeviceLevel(trackerListener.getDeviceLevel())
                .setRetryCount(trackerListener.getRetryCount());

        DeviceLevelCpuUtils cpuUtils = DeviceLevelCpuUtils.INSTANCE;
        mobileParams.setCpuCoreCount(cpuUtils.getCpuCoreCount())
                .setMaxCpuFrequency(cpuUtils.readMaxFrequency())
                .setMemorySize((int) (trackerListener.getStartTimestamp() / 1024L / 1024L))
                .build();

        String ip = "";
        HashSet<ByteString> ipv6s = null;
        // IP addresses are read only while the reportIpEnable setting is on. Otherwise ip stays
        // empty and the IPv6 list ends up cleared.
        if (BaseSettingsKtKt.getDefaultSettings().getFeature().getReportIpEnable()) {
            ip = IPUtils.INSTANCE.getIpv4Address();
            ipv6s = IPUtils.INSTANCE.getIpv6Addresses();
        }
        if (deviceParams == null) {
            deviceParams = TrackerModel.Device.newBuilder();
        }
        // The app device ID is upper-cased before storing, so abc1 becomes ABC1. clearIpv6S at the
        // end empties the repeated field for the step below.
        deviceParams.setAppDeviceId(DeviceUtils.getAppDeviceId().toUpperCase())
                .setAndroidId(DeviceUtils.getAndroidId())
                .setRegion(trackerListener.getRegion())
                .setModel(trackerListener.getModel())
                .setProcessName(trackerListener.getProcessName())
                .setBuildType(trackerListener.getBuildType())
                .setFid(trackerListener.getFid())
                .setDid(trackerListener.getDid())
                .setDeviceForm(TrackerUtils.getDeviceForm(XYUtilsCenter.getContext()).name().toLowerCase(Locale.getDefault()))
                .setIp(ip)
                .clearIpv6S();
        // Because the list was cleared first, each refresh replaces the IPv6 addresses instead of
        // appending to the previous set.
        if (ipv6s != null) {
            deviceParams.addAllIpv6S(ipv6s);
        }

        if (userParams == null) {
            userParams = TrackerModel.User.newBuilder();
        }
        // User ID and country are written here and again on each getUserParams call.
        userParams.setUserId(trackerListener.getUserId())
                .setCountry(trackerListener.getCountry())
                .setListenerLabel(configuration.getListenerLabel())
                .setLoginRole(TrackerUtils.getLoginRole(trackerListener.getBatchSize()))
                .setLanguageAndTranslator(trackerListener.getLanguageAndTranslator());

        NetworkInfo networkInfo = TrackerUtils.getActiveNetworkInfo(configuration.getContext());
        if (networkParams == null) {
            networkParams = TrackerModel.Network.newBuilder();
        }
        networkParams.setNetworkType(TrackerUtils.getNetworkType(networkInfo))
                .setCarrierName(PhoneUtils.getCarrierName())
                .build();

        // Refresh providers get the shared builders themselves, not clones, so their changes stay
        // in effect for every later get*Params call until a refresh rewrites the same fields. They
        // run before validateCoreParams, so values they supply count toward validation.
        for (ITrackerParamsProvider searchCore : paramsProviders) {
            try {
                searchCore.fillParamsOnRefresh(appParams, mobileParams, deviceParams, userParams, networkParams);
            } catch (Exception e) {
                TLogger.wtf("TrackerCenter", "Error in fillParamsOnRefresh: ", e);
            }
        }
        // Validate core params after refresh
        validateCoreParams();
        // 缓存数据分区和用户 ID
        TrackerConfiguration configurationExt = Agent.getConfiguration();
        // Without a configuration or listener, the caches keep their previous values.
        if (configurationExt != null && configurationExt.getTrackerListener() != null) {
            dataZone = DataZoneController.getZone();
            userId = configurationExt.getTrackerListener().getUserId();
        }
        // Lowered last, after the caches are written, so scheduled runs can proceed again.
        refreshing.set(false);
    }

    public static void startRefresh() {
        if (PatchProxy.proxyVoid0Para(null, TrackerCenter.class, 50727)) {
            return;
        }
        // A second start while running is ignored, so at most one periodic task exists at a time.
        if (refreshFuture != null) {
            return;
        }
        AgentLogManager.getLog().info("Start apm data center.which will update the apm base data.");
        //先立即执行一次，再按间隔执行
        refreshFuture = scheduler.scheduleAtFixedRate(refreshTask, Agent.getConfiguration().getFlushIntervalMillis(), Agent.getConfiguration().getFlushIntervalMillis(), TimeUnit.MILLISECONDS);
        // Submitted after refreshFuture is assigned, so this immediate run passes the null check
        // in refreshParams.
        scheduler.execute(refreshTask);
    }

    public static void stopRefresh() {
        if (PatchProxy.proxyVoid0Para(null, TrackerCenter.class, 50728)) {
            return;
        }
        if (refreshFuture == null) {
            return;
        }
        AgentLogManager.getLog().info("Stop apm data center.which will wait start again.");
        // cancel(true) stops later periodic runs and may interrupt one in progress. Clearing the
        // field makes any refresh that starts afterwards, including a still-queued immediate run,
        // return at once, and lets startRefresh schedule anew.
        refreshFuture.cancel(true);
        refreshFuture = null;
    }

    public static AtomicBoolean getRefreshing() {
        return refreshing;
    }

    /**
     * Refreshes on the calling thread, and still does nothing unless startRefresh has been called.
     */
    public static void runRefreshTask() {
        refreshParams();
    }

    /**
     * Returns the class-load timestamp, not the time of any refresh.
     */
    public static long getStartTime() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, TrackerCenter.class, 50721);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return startTime;
    }

    /**
     * 获取事件序号
     *
     * @return 序号
     */
    public static int nextEventSeq() {
        return eventSeq.getAndIncrement();
    }

    /**
     * The OS mode is computed at call time, so it follows the current answer from isNormalMode.
     */
    public static synchronized TrackerModel.App.Builder getAppParamsByState(int appState) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(appState), null, TrackerCenter.class, 50749);
        if (result.isSupported) {
            return (TrackerModel.App.Builder) result.result;
        }
        return getAppParams(appState, getAppOsMode());
    }

    public static int nextRequestSeq() {
        return requestSeq.getAndIncrement();
    }
}
