/*
 * Wraps a lower-level logger for app code. Every level-named helper funnels into log(). While
 * cache mode is on, log() hands the entry to XHSLogCacheManagerK; otherwise it appends any stack
 * trace and dispatches to XyLog by level. init turns a Builder into XyLog.initialize arguments and
 * configures the cache manager, so it must run before entries reach files. salvageLogs and
 * packLogFile flush pending entries, then zip a log directory into an "uploaded" folder, with
 * SalvageStrategy choosing the directory and the files. getLogDirInfo scans one process's
 * directory for timestamped .log files. Most methods first ask PatchProxy and return its result
 * instead when it reports isSupported.
 */
package com.lorvodex.xhs.log;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.utils.LogFileUtil;
import com.lorvodex.xhs.log.utils.TimeUtil;
import com.lorvodex.xhs.xylog.XyLogUtils;
import com.lorvodex.xhs.xylog.XyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XHSLog {

    /**
     * type -2 沿用旧目录逻辑，-1 使用 process 指定的目录
     * process 业务指定拷贝目录，默认为当前进程
     * anchor 文件时间上限，-1 不生效
     * maxFileCount 指定每个进程维度最多回搜的文件数，默认回搜20个，-1 无限制
     */
    public static class SalvageStrategy {
        /**
         * Read only by toString in this file; no filtering uses it.
         */
        @Deprecated
        public int deadLine = -1;
        /**
         * Upper time bound checked by isBeforeAnchor; -1 means no bound, so every parsed file time
         * passes.
         */
        public long anchor = -1;
        /**
         * Per-directory quota that seeds processCounts on first use. -1 turns the quota off in
         * tryAcquire and release, but setMaxFileCount clamps -1 to 20, so -1 only holds if the
         * field is assigned directly.
         */
        public int maxFileCount;
        /**
         * Handed to the zip filter as getBackupLimit; a negative value reaches it as 0.
         */
        public int backupCount;
        /**
         * Directory name used by resolveDir only when type is -1 and this is non-empty.
         */
        public String process;
        /**
         * -2 makes resolveDir return the parent path unchanged, -1 selects the process field, and
         * any other value uses the current process; the same value is reported as the zip filter
         * mode.
         */
        public int type = 0;
        /**
         * Remaining quota per key. The salvage filter keys it by each file's parent directory
         * path, so each directory gets its own count of maxFileCount.
         */
        public HashMap<String, Integer> processCounts = new HashMap<>();

        /**
         * Goes through setMaxFileCount so the default passes the same clamp as caller-set values.
         */
        public SalvageStrategy() {
            // 默认回搜20个
            setMaxFileCount(20);
        }

        public void setMaxFileCount(int maxFileCount) {
            if (PatchProxy.proxyVoid1Para(new Integer(maxFileCount), this, SalvageStrategy.class, 24544)) {
                return;
            }
            this.maxFileCount = maxFileCount;
            // Out-of-range values fall back to 20 rather than failing: 25 becomes 20, -1 becomes
            // 20, and 0 stays 0, so a zero quota rejects every file.
            if (this.maxFileCount > 20 || this.maxFileCount < 0) {
                this.maxFileCount = 20;
            }
        }

        /**
         * Only checks the quota and never consumes it; a caller must follow an accepted check with
         * release. A key seen for the first time starts at maxFileCount, so with 20 the first
         * check sees 20 and passes.
         */
        public boolean tryAcquire(String processName) {
            PatchProxyResult result = PatchProxy.proxy1Para(processName, this, SalvageStrategy.class, 24548);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Unlimited mode skips the map entirely, so no key is seeded.
            if (maxFileCount == -1) {
                return true;
            }
            if (!processCounts.containsKey(processName)) {
                processCounts.put(processName, maxFileCount);
            }
            Integer availableCount = processCounts.get(processName);
            if (availableCount == null) {
                availableCount = 0;
            }
            // 可消耗
            if (availableCount > 0) {
                return true;
            }
            return false;
        }

        /**
         * Consumes one unit for a key. A key never passed to tryAcquire is absent and left alone,
         * so the count only moves for seeded keys.
         */
        public void release(String processName) {
            if (PatchProxy.proxyVoid1Para(processName, this, SalvageStrategy.class, 24550)) {
                return;
            }
            // Matches tryAcquire: in unlimited mode there is no count to spend.
            if (maxFileCount == -1) {
                return;
            }
            if (processCounts.containsKey(processName)) {
                Integer availableCount = processCounts.get(processName);
                if (availableCount == null) {
                    availableCount = 0;
                }
                // Pre-decrement stores the reduced value, e.g. 20 is stored as 19; after 20
                // accepted files from one directory the count is 0 and tryAcquire rejects the
                // rest.
                processCounts.put(processName, --availableCount);
            }
        }

        /**
         * Picks the directory to zip under fatherPath. With type 0 and a current process named
         * "a.b:c", the result is fatherPath + "/a_b_c"; with type -1 and an empty process field it
         * falls back to the current process in the same way.
         */
        public String resolveDir(String fatherPath) {
            PatchProxyResult result = PatchProxy.proxy1Para(fatherPath, this, SalvageStrategy.class, 24545);
            if (result.isSupported) {
                return (String) result.result;
            }
            if (type == -2) {
                return fatherPath;
            }
            String dirName;
            if (type == -1 && !TextUtils.isEmpty(process)) {
                dirName = process;
            } else {
                dirName = XyLogUtils.INSTANCE.getProcessName();
            }
            // Colons and dots become underscores, the same mapping getLogDirInfo uses, so both
            // look at the same per-process directory.
            String dirStr = dirName.replace(':', '_').replace('.', '_');
            return fatherPath + "/" + dirStr;
        }

        /**
         * The bound is inclusive: with anchor 1000, a timestamp of 1000 passes and 1001 fails.
         */
        public boolean isBeforeAnchor(long timestamp) {
            PatchProxyResult result = PatchProxy.proxy1Para(new Long(timestamp), this, SalvageStrategy.class, 24546);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (anchor == -1) {
                return true;
            }
            return anchor >= timestamp;
        }

        @Override
        public String toString() {
            return "SalvageStrategy{" +
                    "deadLine=" + deadLine +
                    ", anchor=" + anchor +
                    ", maxFileCount=" + maxFileCount +
                    ", backupCount=" + backupCount +
                    ", process='" + process + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * 按回捞策略打包日志
     */
    public static File salvageLogs(String targetDir, String targetFileName, SalvageStrategy strategy) {
        // A null target here is the static-call form of the proxy, as in every static method
        // below.
        PatchProxyResult result = PatchProxy.proxy3Para(targetDir, targetFileName, strategy, null, XHSLog.class, 24698);
        if (result.isSupported) {
            return (File) result.result;
        }
        // Without the v2 logger or a strategy, the request degrades to packing the whole default
        // log directory with no filtering.
        if (!XyLog.Companion.isV2Enabled() || strategy == null) {
            return packLogFile("");
        }
        XyLog.Companion instance = XyLog.Companion;
        // Flushing first writes buffered entries to disk so the zip includes them.
        instance.flushBusiness("");
        File logRootDir = new File(instance.getLogPath(""));
        // The log root's parent is the base for the default "uploaded" folder.
        String appDir = logRootDir.getParent();
        String dirPath = getLogPath("");
        // 压缩目录
        String zipDirPath = strategy.resolveDir(dirPath);
        if (TextUtils.isEmpty(targetDir)) {
            // 默认路径
            targetDir = new File(appDir, "uploaded").getAbsolutePath();
        }
        if (TextUtils.isEmpty(targetFileName)) {
            // 未指定文件名时使用默认命名
            targetFileName = new File(dirPath).getName() + "_" + System.currentTimeMillis() + ".zip";
        }
        String targetPath = new File(targetDir, targetFileName).getAbsolutePath();
        // Accepts a file only when every check passes in order: it is not a directory, its name
        // has a dot, the part before the last dot parses as a time, that time is not after the
        // anchor, and its directory still has quota.
        LogFileUtil.zipPath(zipDirPath, targetPath, "", new LogFileUtil.ZipFilter() {
            @Override
            public boolean accept(File pathname) {
                PatchProxyResult proxyResult = PatchProxy.proxy1Para(pathname, this, getClass(), 24473);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                if (pathname.isDirectory()) {
                    return false;
                }
                String fileName = pathname.getName();
                int dotIndex = fileName.lastIndexOf(".");
                // A name without a dot, such as "notes", has no time part to parse and is skipped.
                if (dotIndex < 0) {
                    return false;
                }
                // Only the text before the last dot is parsed, so "x.y.log" parses "x.y"; -1 marks
                // an unparsable name.
                long fileTime = TimeUtil.parseTimeStamp(fileName.substring(0, dotIndex));
                if (fileTime == -1) {
                    return false;
                }
                // 文件时间晚于 anchor 则丢弃
                if (!strategy.isBeforeAnchor(fileTime)) {
                    return false;
                }
                // Quota is keyed by the parent directory path, not the process name, so each
                // subdirectory is limited separately.
                if (!strategy.tryAcquire(pathname.getParent())) {
                    return false;
                }
                // Check-then-release spends one unit for this accepted file; without it tryAcquire
                // would never reach zero and the quota would not limit anything.
                strategy.release(pathname.getParent());
                // Each accepted file is recorded in the app log at debug level.
                debugAppLog("LogFileUtilZip", pathname + " is Salvaged ");
                return true;
            }

            @Override
            public int getMode() {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, getClass(), 24475);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                // Passes the strategy type through unchanged as the zip mode.
                return strategy.type;
            }

            @Override
            public int getBackupLimit() {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, getClass(), 24474);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                // Clamps a negative backupCount, e.g. -3, to 0.
                return Math.max(strategy.backupCount, 0);
            }
        });
        // The File is built from targetPath alone; this method does not check that the zip was
        // written.
        return new File(targetPath);
    }

    @TryCatchReviewed
    public static LogDirInfo getLogDirInfo(String inputProcessName) {
        PatchProxyResult result = PatchProxy.proxy1Para(inputProcessName, null, XHSLog.class, 24699);
        if (result.isSupported) {
            return (LogDirInfo) result.result;
        }
        LogDirInfo logDirInfo = new LogDirInfo();
        try {
            // The running process name wins; the argument is used only when that name is empty.
            String processName = XyLogUtils.INSTANCE.getProcessName();
            if (TextUtils.isEmpty(processName)) {
                processName = inputProcessName;
            }
            if (TextUtils.isEmpty(processName)) {
                return logDirInfo;
            }
            List<Long> fileTimes = new ArrayList<>();
            long timeStamp = System.currentTimeMillis();
            long earliestEverCollectedFileTime = -1;
            String processDirName = processName.replace(':', '_').replace('.', '_');
            // Builds the same underscore-mapped directory that resolveDir builds for the current
            // process.
            String dirPath = getLogPath("") + "/" + processDirName;
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    String fileName = file.getName();
                    // Only ".log" files count; other files in the directory are ignored.
                    if (fileName.endsWith(".log")) {
                        String fileTimeStr = fileName.substring(0, fileName.lastIndexOf("."));
                        long fileTime = TimeUtil.parseTimeStamp(fileTimeStr);
                        if (fileTime == -1) {
                            continue;
                        }
                        // Keeps the minimum, with -1 meaning unset: times 500, 300, 800 give
                        // -1→500→300→300.
                        earliestEverCollectedFileTime =
                                (earliestEverCollectedFileTime > fileTime || earliestEverCollectedFileTime < 0) ? fileTime : earliestEverCollectedFileTime;
                        fileTimes.add(fileTime);
                    }
                }
            }
            logDirInfo.fileTimes = fileTimes;
            logDirInfo.dirName = processDirName;
            logDirInfo.earliestTime = earliestEverCollectedFileTime;
            // timestamp is -1 when no file time was parsed, including when the directory holds no
            // usable .log files; otherwise it is the scan's start time.
            logDirInfo.timestamp = (earliestEverCollectedFileTime < 0) ? earliestEverCollectedFileTime : timeStamp;
        } catch (Exception e) {
            errorAppLogThrowable("XHSLog#getCurrentProcessDirFileNameList", e);
        }
        return logDirInfo;
    }

    /**
     * Result of getLogDirInfo; the defaults below are what callers see when the scan finds nothing
     * or fails.
     */
    static public class LogDirInfo {
        public String dirName = "";
        public List<Long> fileTimes = null;
        public long earliestTime = -1;
        public long timestamp = -1;
    }

    @Deprecated
    public static File packLogFile(String businessType) {
        PatchProxyResult result = PatchProxy.proxy1Para(businessType, null, XHSLog.class, 24696);
        if (result.isSupported) {
            return (File) result.result;
        }
        XyLog.Companion instance = XyLog.Companion;
        // A null business type is flushed as "", but getLogPath below still receives the raw
        // value.
        instance.flushBusiness(businessType == null ? "" : businessType);
        File logRootDir = new File(instance.getLogPath(""));
        String appDir = logRootDir.getParent();
        // 压缩目录
        String dirPath = getLogPath(businessType);
        // Same naming as salvageLogs' default: "uploaded"/<dir name>_<millis>.zip beside the log
        // root.
        String targetPath = new File(new File(appDir, "uploaded"), new File(dirPath).getName() + "_" + System.currentTimeMillis() + ".zip").getAbsolutePath();
        LogFileUtil.zipPath(dirPath, targetPath, businessType, new LogFileUtil.ZipFilter() {
            @Override
            public boolean accept(File pathname) {
                PatchProxyResult proxyResult = PatchProxy.proxy1Para(pathname, this, getClass(), 24463);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // Every file is accepted; no time or quota checks apply here.
                return true;
            }

            @Override
            public int getMode() {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, getClass(), 24465);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                return -2;
            }

            @Override
            public int getBackupLimit() {
                PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, getClass(), 24464);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                return 0;
            }
        });
        return new File(targetPath);
    }

    /**
     * Delegates path resolution to XyLog for the given business type.
     */
    public static String getLogPath(String businessType) {
        PatchProxyResult result = PatchProxy.proxy1Para(businessType, null, XHSLog.class, 24700);
        if (result.isSupported) {
            return (String) result.result;
        }
        return XyLog.Companion.getLogPath(businessType);
    }

    public static void debug(BusinessType businessType, String tag, String message) {
        if (PatchProxy.proxyVoid3Para(businessType, tag, message, null, XHSLog.class, 24640)) {
            return;
        }
        // Business-typed debug entry, routed through log() like every other helper.
        log(businessType, tag, message, null, LogLevel.DEBUG);
    }

    /**
     * Holds settings that init hands to XyLog.initialize and XHSLogCacheManagerK; only some fields
     * have setters here, and the rest reach init with the defaults below.
     */
    public static class Builder {
        private Application application;
        /**
         * 0x100000 is 1048576.
         */
        private Long maxFileSize = 0x100000L;
        private Long maxFileCount = 10L;
        /**
         * -1 days is passed through init's multiplication as -86400000 ms.
         */
        private Long expireDays = -1L;
        private Boolean printToConsole = false;
        /**
         * Files are written only when this and logToFile are both true, so with these defaults
         * file logging stays off until setFileLogEnabled(true).
         */
        private Boolean fileLogEnabled = false;
        private Boolean logToFile = true;
        /**
         * Unlike the other fields this one has no default value.
         */
        private Boolean enabled;
        private LogLevel logLevel = LogLevel.Verbose;
        private Boolean uploadEnabled = true;
        private Boolean verboseEnabled = false;
        private Integer maxStackDepth = 0;
        /**
         * Fields from here to perfEnabled have no setter in this builder.
         */
        private ErrorReporter errorReporter = ErrorReporter.Companion.getNoOpReporter();
        private XyLogMetricsReporter metricsReporter = null;
        private Boolean compressEnabled = true;
        private Integer cacheSize = 256;
        private int flushInterval = 0;
        private int cleanupPolicy = 0;
        private boolean flushOnExit = false;
        private XHSLogPerfConfig perfConfig = XHSLogPerfConfig.DEFAULT;
        private boolean perfEnabled = false;

        public Builder(Application app) {
            this.application = app;
        }

        public static Builder create(Application application) {
            PatchProxyResult proxy1Para = PatchProxy.proxy1Para(application, null, Builder.class, 24506);
            if (proxy1Para.isSupported) {
                return (Builder) proxy1Para.result;
            }
            return new Builder(application);
        }

        public Builder setEnabled(Boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Unlike its sibling setters, this one also consults PatchProxy.
         */
        public Builder setLogToFile(Boolean logToFile) {
            PatchProxyResult proxy1Para = PatchProxy.proxy1Para(logToFile, this, Builder.class, 24508);
            if (proxy1Para.isSupported) {
                return (Builder) proxy1Para.result;
            }
            this.logToFile = logToFile;
            return this;
        }

        public Builder setMaxFileSize(Long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder setMaxFileCount(Long maxFileCount) {
            this.maxFileCount = maxFileCount;
            return this;
        }

        public Builder setExpireDays(Long expireDays) {
            this.expireDays = expireDays;
            return this;
        }

        public Builder setPrintToConsole(Boolean printToConsole) {
            this.printToConsole = printToConsole;
            return this;
        }

        public Builder setUploadEnabled(Boolean uploadEnabled) {
            this.uploadEnabled = uploadEnabled;
            return this;
        }

        public Builder setFileLogEnabled(Boolean fileLogEnabled) {
            this.fileLogEnabled = fileLogEnabled;
            return this;
        }

        public Builder setMaxStackDepth(Integer maxStackDepth) {
            this.maxStackDepth = maxStackDepth;
            return this;
        }
    }

    public static void init(Builder builder) {
        if (PatchProxy.proxyVoid1Para(builder, null, XHSLog.class, 24586)) {
            return;
        }
        // Expiry days become milliseconds as a long, e.g. 7 days gives 604800000; file logging is
        // the AND of fileLogEnabled and logToFile; a null perfConfig is replaced by the default.
        XyLog.Companion.initialize(
                builder.enabled, builder.application, builder.maxFileSize, builder.maxFileCount,
                builder.expireDays * 24 * 60 * 60 * 1000, // Convert days to milliseconds
                builder.printToConsole,
                builder.fileLogEnabled && builder.logToFile, builder.logLevel.toLogLevel(),
                builder.uploadEnabled, builder.maxStackDepth,
                builder.errorReporter, builder.compressEnabled, builder.cacheSize, builder.verboseEnabled,
                builder.flushInterval, builder.perfConfig == null ? XHSLogPerfConfig.DEFAULT : builder.perfConfig,
                builder.perfEnabled, builder.metricsReporter);

        // Configure log cache settings
        XHSLogCacheManagerK.configure(
                builder.printToConsole,
                builder.logLevel,
                builder.cleanupPolicy
        );
        // Runs after configure so the cache manager is set up before its flush mode is chosen.
        XHSLogCacheManagerK.setAsyncFlush(builder.flushOnExit);
    }

    public static void reportThrowable(Throwable error) {
        if (PatchProxy.proxyVoid1Para(error, null, XHSLog.class, 24591)) {
            return;
        }
        // Goes to the error reporter XyLog holds after init, not into the log files.
        XyLog.Companion.getErrorReporter().reportError(error);
    }

    /** App log at info level, under the short name most callers use. */
    public static void r(String tag, String message) {
        infoAppLog(tag, message);
    }

    /** App log at error level, under the short name callers use for failures. */
    public static void h(String tag, String message) {
        errorAppLog(tag, message);
    }

    /** App log at debug level, under the short name callers use for detail. */
    public static void l(String tag, String message) {
        debugAppLog(tag, message);
    }

    /** App log at info level, under the short name callers use for state changes. */
    public static void c(String tag, String message) {
        infoAppLog(tag, message);
    }

    /** App log at warn level, under the short name callers use for skipped or failed steps. */
    public static void z(String tag, String message) {
        warnAppLog(tag, message);
    }

    /** A throwable in the app log at error level, under its short name. */
    public static void k(String tag, Throwable throwable) {
        errorAppLogThrowable(tag, throwable);
    }

    /** A message with its throwable in the app log at error level, under its short name. */
    public static void j(String tag, String message, Throwable throwable) {
        errorAppLogWithThrowable(tag, message, throwable);
    }

    /** App log at warn level, under its short name. */
    public static void w(String tag, String message) {
        warnAppLog(tag, message);
    }

    /** App log at debug level, under its short name. */
    public static void d(String tag, String message) {
        debugAppLog(tag, message);
    }

    /** App log at info level, under its short name. */
    public static void i(String tag, String message) {
        infoAppLog(tag, message);
    }

    /** App log at info level, under its short name. */
    public static void f(String tag, String message) {
        infoAppLog(tag, message);
    }

    /** App log at info level, for callers that pass only a tag and a message. */
    public static void log(String tag, String message) {
        infoAppLog(tag, message);
    }

    /** App log at info level, for messages the caller always wants kept. */
    public static void logForce(String tag, String message) {
        infoAppLog(tag, message);
    }

    public static void verboseAppLog(String tag, String message) {
        if (PatchProxy.proxyVoid2Para(tag, message, null, XHSLog.class, 24596)) {
            return;
        }
        // Verbose is the only level with no business-typed helper here, so app log is the sole
        // route.
        log(BusinessType.APP_LOG, tag, message, null, LogLevel.Verbose);
    }

    public static void debugAppLog(String tag, String message) {
        if (PatchProxy.proxyVoid2Para(tag, message, null, XHSLog.class, 24627)) {
            return;
        }
        log(BusinessType.APP_LOG, tag, message, null, LogLevel.DEBUG);
    }

    public static void debugAppLogWithThrowable(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxyVoid3Para(tag, message, throwable, null, XHSLog.class, 24634)) {
            return;
        }
        log(BusinessType.APP_LOG, tag, message, throwable, LogLevel.DEBUG);
    }

    public static void warnAppLog(String tag, String message) {
        if (PatchProxy.proxyVoid2Para(tag, message, null, XHSLog.class, 24659)) {
            return;
        }
        log(BusinessType.APP_LOG, tag, message, null, LogLevel.Warn);
    }

    public static void warnAppLogWithThrowable(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxyVoid3Para(tag, message, throwable, null, XHSLog.class, 24668)) {
            return;
        }
        log(BusinessType.APP_LOG, tag, message, throwable, LogLevel.Warn);
    }

    public static void errorAppLog(String tag, String message) {
        if (PatchProxy.proxyVoid2Para(tag, message, null, XHSLog.class, 24678)) {
            return;
        }
        log(BusinessType.APP_LOG, tag, message, null, LogLevel.ERROR);
    }

    public static void errorWithSubTag(String tag, String subTag, String message) {
        if (PatchProxy.proxyVoid3Para(tag, subTag, message, null, XHSLog.class, 24679)) {
            return;
        }
        String tagName = tag;
        if (!TextUtils.isEmpty(subTag)) {
            // Example: tag "Net" and subTag "dns" give "Net-dns"; a null or empty subTag keeps
            // "Net".
            tagName = tag + "-" + subTag;
        }
        errorAppLog(tagName, message);
    }

    public static void errorAppLogWithThrowable(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxyVoid3Para(tag, message, throwable, null, XHSLog.class, 24683)) {
            return;
        }
        log(BusinessType.APP_LOG, tag, message, throwable, LogLevel.ERROR);
    }

    public static void errorAppLogThrowable(String tag, Throwable throwable) {
        if (PatchProxy.proxyVoid2Para(tag, throwable, null, XHSLog.class, 24681)) {
            return;
        }
        // An empty message means the logged text is a newline followed by the stack trace.
        log(BusinessType.APP_LOG, tag, "", throwable, LogLevel.ERROR);
    }

    public static void errorWithThrowableAndSubTag(String tag, Throwable throwable, String subTag) {
        if (PatchProxy.proxyVoid3Para(tag, throwable, subTag, null, XHSLog.class, 24682)) {
            return;
        }
        String tagName = tag;
        if (!TextUtils.isEmpty(subTag)) {
            // Same joining rule as errorWithSubTag.
            tagName = tag + "-" + subTag;
        }
        errorAppLogThrowable(tagName, throwable);
    }

    public static void debugWithThrowable(BusinessType businessType, String tag, String message, Throwable throwable) {
        if (PatchProxy.proxyVoid4Para(businessType, tag, message, throwable, null, XHSLog.class, 24642)) {
            return;
        }
        log(businessType, tag, message, throwable, LogLevel.DEBUG);
    }

    public static void infoAppLog(String tag, String message) {
        if (PatchProxy.proxyVoid2Para(tag, message, null, XHSLog.class, 24644)) {
            return;
        }
        log(BusinessType.APP_LOG, tag, message, null, LogLevel.INFO);
    }

    public static void infoAppLogWithThrowable(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxyVoid3Para(tag, message, throwable, null, XHSLog.class, 24649)) {
            return;
        }
        log(BusinessType.APP_LOG, tag, message, throwable, LogLevel.INFO);
    }

    public static void infoWithThrowable(BusinessType businessType, String tag, String message, Throwable throwable) {
        if (PatchProxy.proxyVoid4Para(businessType, tag, message, throwable, null, XHSLog.class, 24655)) {
            return;
        }
        log(businessType, tag, message, throwable, LogLevel.INFO);
    }

    public static void info(BusinessType businessType, String tag, String message) {
        if (PatchProxy.proxyVoid3Para(businessType, tag, message, null, XHSLog.class, 24653)) {
            return;
        }
        log(businessType, tag, message, null, LogLevel.INFO);
    }

    public static void infoThrowable(BusinessType businessType, String tag, Throwable throwable) {
        if (PatchProxy.proxyVoid3Para(businessType, tag, throwable, null, XHSLog.class, 24651)) {
            return;
        }
        // The empty message leaves only the stack trace, so a null throwable gives an empty entry
        // that log() drops.
        log(businessType, tag, "", throwable, LogLevel.INFO);
    }

    public static void warn(BusinessType businessType, String tag, String message) {
        if (PatchProxy.proxyVoid3Para(businessType, tag, message, null, XHSLog.class, 24674)) {
            return;
        }
        log(businessType, tag, message, null, LogLevel.Warn);
    }

    public static void warnWithThrowable(BusinessType businessType, String tag, String message, Throwable throwable) {
        if (PatchProxy.proxyVoid4Para(businessType, tag, message, throwable, null, XHSLog.class, 24676)) {
            return;
        }
        log(businessType, tag, message, throwable, LogLevel.Warn);
    }

    public static void errorThrowable(BusinessType businessType, String tag, Throwable throwable) {
        if (PatchProxy.proxyVoid3Para(businessType, tag, throwable, null, XHSLog.class, 24685)) {
            return;
        }
        log(businessType, tag, "", throwable, LogLevel.ERROR);
    }

    public static void errorWithThrowable(BusinessType businessType, String tag, String message, Throwable throwable) {
        if (PatchProxy.proxyVoid4Para(businessType, tag, message, throwable, null, XHSLog.class, 24689)) {
            return;
        }
        log(businessType, tag, message, throwable, LogLevel.ERROR);
    }

    public static void error(BusinessType businessType, String tag, String message) {
        if (PatchProxy.proxyVoid3Para(businessType, tag, message, null, XHSLog.class, 24687)) {
            return;
        }
        log(businessType, tag, message, null, LogLevel.ERROR);
    }

    /**
     * Central sink for every helper above.
     */
    public static void log(BusinessType businessType, String tag, String message,
                           Throwable error, LogLevel level) {
        if (PatchProxy.proxyVoid5Para(businessType, tag, message, error, level, null, XHSLog.class, 24691)) {
            return;
        }
        // Cache mode takes the raw arguments before any null handling or stack-trace formatting,
        // so the cache manager sees them unchanged.
        if (XHSLogCacheManagerK.isCacheMode()) {
            XHSLogCacheManagerK.log(businessType, tag, message, error, level);
            return;
        }
        if (message == null) {
            message = "";
        }
        // The trace is appended after a newline: message "x" with an error becomes "x\n" plus the
        // trace text.
        if (error != null) {
            message += "\n";
            message += Log.getStackTraceString(error);
        }
        // With no message and no error the entry is dropped and XyLog is never called.
        if (message.isEmpty()) {
            return;
        }
        // DEBUG shares the default branch, so any level without its own case is logged as debug.
        switch (level) {
            case Verbose:
                // The business type's string key selects where XyLog writes the entry.
                XyLog.Companion.verbose(businessType.getBusinessType(), tag, message);
                break;
            case INFO:
                XyLog.Companion.info(businessType.getBusinessType(), tag, message);
                break;
            case Warn:
                XyLog.Companion.warn(businessType.getBusinessType(), tag, message);
                break;
            case ERROR:
                XyLog.Companion.error(businessType.getBusinessType(), tag, message);
                break;
            case DEBUG:
            default:
                XyLog.Companion.debug(businessType.getBusinessType(), tag, message);
                break;
        }
    }
}
