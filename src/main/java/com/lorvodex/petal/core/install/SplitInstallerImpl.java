/*
 * Installs a downloaded split plugin so it can be loaded, and reports each failure as an
 * InstallException with a negative code from -10 to -19. install checks the downloaded file and
 * copies it to a versioned apk path, skipping the copy when the md5 already matches. It then makes
 * that copy read-only, extracts its native libraries and, only on VMs without built-in multidex,
 * extracts its extra dex files. On first install it builds a DexClassLoader so the system
 * optimises the code into the oat dir, then verifies the apk, the so dir and each listed library.
 * Optionally it checks the oat file, and finally writes the mark file and deletes the download.
 * The mark file is the shared state that separates a first install from a repeat one, and the
 * multidex flag is computed once when the class loads.
 */
package com.lorvodex.petal.core.install;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorvodex.petal.core.common.FileUtil;
import com.lorvodex.petal.core.common.OEMCompat;
import com.lorvodex.petal.core.common.PetalLog;
import com.lorvodex.petal.core.common.PetalLogTag;
import com.lorvodex.petal.core.common.PetalPath;
import com.lorvodex.petal.core.common.PluginInfo;
import com.lorvodex.petal.core.common.SplitBaseInfoProvider;
import com.lorvodex.petal.core.common.SplitLog;
import com.lorvodex.petal.core.common.base.IBizCallInterface;
import com.lorvodex.petal.core.common.exc.PetalErrType;
import com.lorvodex.petal.core.common.exc.PetalException;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import dalvik.system.DexClassLoader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplitInstallerImpl extends SplitInstaller {

    /**
     * Evaluated once at class initialisation from the running VM's version property, e.g. "2.1.0"
     * gives true; every instance shares the result.
     */
    public static final boolean multiDexSupported = checkMultiDexVm(System.getProperty("java.vm.version"));

    /**
     * Only extractDexFiles uses this, passing it to the dex extractor.
     */
    public final Context context;

    public SplitInstallerImpl(Context context) {
        this.context = context;
    }

    /**
     * Builds a one-line diagnostic for a rejected download. Every probe of pluginFile is guarded,
     * so a null file yields "null", false flags and length 0. The dirList count is -1 when
     * listFiles returns null, which happens when the download cache dir is missing or cannot be
     * listed.
     */
    @NonNull
    public static String describeIllegalFile(@NonNull PluginInfo pluginInfo, File pluginFile) {
        File downloadDir = PetalPath.downloadCacheDir();
        File[] childFiles = downloadDir.listFiles();
        return pluginInfo.getPluginName() +
            ":下载文件非法！" +
            (pluginFile != null ? pluginFile.getAbsolutePath() : null) +
            " null?:" +
            (pluginFile == null) +
            " ex?:" +
            (pluginFile != null && pluginFile.exists()) +
            " cr?:" +
            (pluginFile != null && pluginFile.canRead()) +
            " isFile?:" +
            (pluginFile != null && pluginFile.isFile()) +
            " length:" +
            (pluginFile != null ? pluginFile.length() : 0) +
            " dirEx?:" +
            downloadDir.exists() +
            " dirList:" +
            (childFiles != null ? childFiles.length : -1);
    }

    /**
     * The regex must match the whole string as major.minor with an optional .patch. "2.1.0" gives
     * 2 and 1 and returns true, "3.0" returns true, while "2.0" and "1.6.0" return false. A string
     * with extra text such as "2.1.0-x" does not match and returns false, as does null. Digit runs
     * too long for an int throw NumberFormatException, which is caught and yields false.
     */
    @TryCatchReviewed
    public static boolean checkMultiDexVm(String vmVersion) {
        boolean multiDexSupported = false;
        if (vmVersion != null) {
            Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(vmVersion);
            if (matcher.matches()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    multiDexSupported = major > 2 || major == 2 && minor >= 1;
                } catch (NumberFormatException numberFormatException) {
                    multiDexSupported = false;
                }
            }
        }

        SplitLog.debug(
            PetalLogTag.PetalLogMainTag.INSTALLER,
            "Split:MultiDex",
            "VM with version " + vmVersion + (multiDexSupported ? " has multidex support" : " does not have multidex support"));
        return multiDexSupported;
    }

    /**
     * Returns the installed apk, oat dir, so dir and extra dex paths. The final flag is true only
     * when this call created the mark file.
     */
    @Override
    @TryCatchReviewed
    public SplitInstaller.InstallResult install(boolean tryLoadOat, @NonNull PluginInfo pluginInfo) throws SplitInstaller.InstallException {
        List<String> requiredDexList;
        // If this file exists, an earlier call finished installing, so class loader construction
        // and the overlay branch below are skipped.
        File markFile = PetalPath.markFile(pluginInfo);
        SplitLibExtractor.InnerPluginInfo innerPluginInfo = null;
        File oatDir = PetalPath.oatDir(pluginInfo);

        requiredDexList = new ArrayList<>();


        File sourceFile = PetalPath.findPluginFile(pluginInfo);
        File versionPluginApkFile = PetalPath.versionApkFile(pluginInfo);

        File versionPluginSoDir = PetalPath.nativeLibDir(pluginInfo);
        File loadedSoConfigFile = PetalPath.nativeLibsListFile(pluginInfo);

        // Rejected before anything is copied or extracted; the failure is reported with the
        // diagnostic from describeIllegalFile and thrown as -10.
        if (!FileUtil.isValidFile(sourceFile)) {
            String errMsg = describeIllegalFile(pluginInfo, sourceFile);
            PetalLog.logWith(logger -> {
                logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR);
                logger.setMessage("Failed to install:" +
                    pluginInfo.getPluginName() +
                    ", " +
                    errMsg);
                logger.setError(new PetalException(pluginInfo.getPluginName() + " install fail file is illegal", PetalErrType.INSTANCE.getInstallType(), null));
                return null;
            });
            throw new SplitInstaller.InstallException(-10, new Exception(errMsg));

        }

        // IOExceptions from the md5, copy and extraction steps below are rethrown as -19 with file
        // details added.
        try {
            // 根据版本文件信息，分情况执行copy的动作
            if (versionPluginApkFile.exists() && pluginInfo.getPluginMd5().equals(FileUtil.md5(versionPluginApkFile))) {       //已有正确的，跳过复制
                PetalLog.reportPluginLifecycle("re_ist", pluginInfo.getPluginName(), pluginInfo.getPluginVersionCode(), pluginInfo.getPluginStatus(), "重复安装");
            } else {
                if (versionPluginApkFile.exists()) {                         //其他文件已存在，删除。
                    FileUtil.deleteFile(versionPluginApkFile);
                }
                FileUtil.copyFile(sourceFile, versionPluginApkFile);                     //sourceFile => versionPluginApkFile
            }

            // Rechecked after either branch, since the skip path trusts an md5 match and the copy
            // path may leave a bad file.
            if (!FileUtil.isValidFile(versionPluginApkFile)) {
                throw new SplitInstaller.InstallException(-11, new FileNotFoundException("plugin apk " +
                                                                                      versionPluginApkFile.getAbsolutePath() +
                                                                                      " is illegal!"));
            }

            // Removes write permission from the installed apk; the boolean result is not checked.
            versionPluginApkFile.setWritable(false);    //写锁

            // Libraries are extracted from the versioned copy, not the download. The returned info
            // is needed later for the library check and the list file.
            innerPluginInfo = extractLibs(versionPluginApkFile, pluginInfo);


            // With native multidex the VM reads every dex from the apk itself, so requiredDexList
            // stays empty and dexPath is only the apk path.
            if (!isMultiDexSupported()) {
                requiredDexList.addAll(extractDexFiles(versionPluginApkFile, PetalPath.codeCacheDir(pluginInfo), pluginInfo));
            }

        } catch (IOException e) {
            String errMsg = e.getMessage();

            // Gathering details can fail too (md5 reads the file), so that failure is caught and
            // appended, and the original error is still thrown.
            try {
                if (sourceFile.exists()) {
                    errMsg += sourceFile.getAbsolutePath() + " ln: " + sourceFile.length() + " md5: " + FileUtil.md5(sourceFile) + " read:" + sourceFile.canRead();
                } else {
                    errMsg += sourceFile.getAbsolutePath() + " 不存在！";
                }
                if (versionPluginApkFile.exists()) {
                    errMsg += " target: " + versionPluginApkFile.getAbsolutePath() + " ln: " + versionPluginApkFile.length() + " md5: " + FileUtil.md5(versionPluginApkFile) + " read:" + versionPluginApkFile.canRead();
                } else {
                    errMsg += " target: " + versionPluginApkFile.getAbsolutePath() + " 不存在！";
                }
            } catch (Exception handle) {
                errMsg += ": 获取信息异常：" + handle.getMessage();
            }

            // The original IOException is kept as the cause, under the expanded message.
            e = new IOException(errMsg, e);
            throw new SplitInstaller.InstallException(-19, e);
        }
        // Constructing the loader triggers dex optimization into the oat dir
        String dexPath = versionPluginApkFile.getAbsolutePath() + (requiredDexList.isEmpty() ? "" : File.pathSeparator + TextUtils.join(File.pathSeparator, requiredDexList));
        // dexPath joins the apk and any extracted dex files with the platform path separator, e.g.
        // "/x/p.apk:/c/a.dex:/c/b.dex" on Android. Native library lookup uses the apk path itself.
        String librarySearchPath = versionPluginApkFile.getAbsolutePath();
        // The loader is created only for its side effect and then discarded. This happens only on
        // a first install and only while the "enable_dex_opt" feature is off. Any Throwable,
        // including linkage errors, becomes -17.
        if (!markFile.exists()) {
            try {
                if (!IBizCallInterface.Companion.isFeatureEnabled("enable_dex_opt")) {
                    new DexClassLoader(
                        dexPath,
                        oatDir.getAbsolutePath(),
                        librarySearchPath,
                        SplitInstallerImpl.class.getClassLoader());
                }
            } catch (Throwable e) {
                throw new SplitInstaller.InstallException(-17, e);
            }
        }
        //校验
        if (!versionPluginApkFile.exists()) {
            throw new SplitInstaller.InstallException(-19, new Exception("目标apk不存在" + versionPluginApkFile.getAbsolutePath()));
        }
        // The so dir must exist even for a plugin that lists no libraries.
        if (!versionPluginSoDir.exists()) {
            throw new SplitInstaller.InstallException(-19, new Exception("so dir不存在" + versionPluginSoDir.getAbsolutePath()));
        }
        if (innerPluginInfo == null) {
            throw new SplitInstaller.InstallException(-19, new Exception("解析info文件失败"));
        } else {
            // libNames is comma separated: "foo,bar" requires libfoo.so and libbar.so in the so
            // dir, and the first missing one throws -19. A null or empty value skips the check.
            String libNames = innerPluginInfo.libNames;
            if (libNames != null && !libNames.equals("")) {
                String[] libNameList = libNames.split(",");
                for (String libName : libNameList) {
                    File soFile = new File(versionPluginSoDir, "lib" + libName + ".so");
                    if (!soFile.exists()) {
                        throw new SplitInstaller.InstallException(-19, new Exception("so 安装错误，so " + soFile.getAbsolutePath() + "不存在"));
                    }
                }
            }
            // writeInfoFile writes only when the list file is absent, so a repeat install keeps
            // the earlier content; null is written as an empty string.
            writeInfoFile(loadedSoConfigFile, innerPluginInfo.libNames != null ? innerPluginInfo.libNames : "");
        }

        // Runs only where OEMCompat asks for an oat check; elsewhere install goes straight to the
        // mark file.
        if (OEMCompat.shouldCheckOatFile()) {
            SplitLog.info(
                PetalLogTag.PetalLogMainTag.INSTALLER,
                "SplitInstallerImpl",
                "Start to check oat file, current api level is " + Build.VERSION.SDK_INT);
            // When overlay is supported, a bad oat file is backed up to the overlay lock file
            // rather than deleted.
            boolean canOverlaySwitch = OEMCompat.supportsOatOverlay();
            File oatFile = OEMCompat.getOatFile(versionPluginApkFile, oatDir);
            if (FileUtil.isValidFile(oatFile)) {
                boolean isValidOatFile = OEMCompat.checkOatFile(oatFile);
                SplitLog.info(
                    PetalLogTag.PetalLogMainTag.INSTALLER,
                    "SplitInstallerImpl",
                    "Result of oat file %s is " + isValidOatFile,
                    oatFile.getAbsoluteFile());
                // A bad oat file is moved aside or deleted and -18 is thrown either way, so no
                // mark file is written and the next call repeats the full first-install path.
                if (!isValidOatFile) {
                    SplitLog.warn(
                        PetalLogTag.PetalLogMainTag.INSTALLER,
                        "SplitInstallerImpl",
                        "Failed to check oat file " + oatFile.getAbsolutePath());
                    if (canOverlaySwitch) {
                        File overlayLockFile = PetalPath.overlayLockFile(pluginInfo);
                        try {
                            FileUtil.backupFile(oatFile, overlayLockFile);
                        } catch (IOException e) {
                            // A failed backup is only logged; the -18 below is still thrown.
                            SplitLog.warn(
                                PetalLogTag.PetalLogMainTag.INSTALLER,
                                "SplitInstallerImpl",
                                "Failed to delete corrupted oat file " + oatFile.exists());
                        }
                    } else {
                        FileUtil.deleteFile(oatFile);
                    }
                    throw new SplitInstaller.InstallException(
                        -18,
                        new FileNotFoundException("System generate split " + pluginInfo.getPluginName() + " oat file failed!"));
                }
            } else {
                // A missing oat file is not an error here. Without overlay support, control simply
                // falls through to the normal completion.
                if (canOverlaySwitch) {
                    // on vivo & oppo, if oat file not exist, system would use interpreter mode.
                    SplitLog.info(
                        PetalLogTag.PetalLogMainTag.INSTALLER,
                        "SplitInstallerImpl",
                        "Oat file %s is not exist in vivo & oppo, system would use interpreter mode.",
                        oatFile.getAbsoluteFile());
                    File overlayFile = PetalPath.overlayFile(pluginInfo);
                    // This return happens only when neither the mark nor the overlay file exists.
                    // It writes the mark but skips deleting the downloaded source, and its result
                    // flag comes from copyFileIfAbsent rather than from the mark.
                    if (!markFile.exists() &&
                        !overlayFile.exists()) {
                        boolean pluginFileCopied = copyFileIfAbsent(overlayFile, PetalPath.overlayLockFile(pluginInfo));
                        createMarkerFile(markFile);
                        return new SplitInstaller.InstallResult(pluginInfo.getPluginName(), versionPluginApkFile, oatDir, versionPluginSoDir, requiredDexList, pluginFileCopied);
                    }
                }
            }
        }

        //安装完成，创建校验文件
        boolean markFileCreated = createMarkerFile(markFile);

        // On a repeat install the mark already exists, so createMarkerFile returns false and the
        // download is left in place.
        if (markFileCreated) {
            FileUtil.deleteFile(sourceFile);
        }

        return new InstallResult(pluginInfo.getPluginName(), versionPluginApkFile, oatDir, versionPluginSoDir, requiredDexList, markFileCreated);
    }

    /**
     * Returns true only when it creates the file; an existing file returns false untouched, and a
     * creation failure becomes -16.
     */
    @TryCatchReviewed
    public boolean createMarkerFile(File markFile) throws InstallException {
        boolean markFileCreated = false;
        if (!markFile.exists()) {
            try {
                FileUtil.createEmptyFile(markFile);
                markFileCreated = true;
            } catch (IOException io) {
                throw new InstallException(-16, io);
            }
        }
        return markFileCreated;
    }

    /**
     * Moves, not copies, sourceFile to targetFile when it exists and returns true. It returns
     * false when there is nothing to move, and a move failure becomes -16.
     */
    @TryCatchReviewed
    public boolean copyFileIfAbsent(File sourceFile, File targetFile) throws InstallException {
        boolean copied = false;
        if (sourceFile.exists()) {
            try {
                FileUtil.moveFile(sourceFile, targetFile);
                copied = true;
            } catch (IOException io) {
                throw new InstallException(-16, io);
            }
        }
        return copied;
    }

    /**
     * Reads the static flag set at class load, so every instance gives the same answer.
     */
    public final boolean isMultiDexSupported() {
        return multiDexSupported;
    }

    /**
     * Writes listData only into a file that does not exist yet and then returns true. An existing
     * file is left as it is and false is returned. Any IOException from creating, opening or
     * writing becomes -16.
     */
    @TryCatchReviewed
    public final boolean writeInfoFile(File infoFile, String listData) throws InstallException {
        boolean infoFileCreated = false;
        if (!infoFile.exists()) {
            try {
                FileUtil.createEmptyFile(infoFile);
                // If opening the writer throws, there is no writer to close yet; the finally below
                // covers only the write and flush.
                FileWriter fw = new FileWriter(infoFile);
                BufferedWriter bw = new BufferedWriter(fw);
                try {
                    bw.write(listData);
                    bw.flush();
                } finally {
                    // Closed on success and after a write failure, before the -16 exception is
                    // thrown.
                    bw.close();
                }
                infoFileCreated = true;
            } catch (IOException io) {
                throw new InstallException(-16, io);
            }
        }
        return infoFileCreated;
    }

    /**
     * Extracts into the same nativeLibDir that install later checks for each lib*.so. An
     * IOException from constructing the extractor or from extract is reported and thrown as -15.
     * The extractor is closed quietly whether extraction succeeds or fails.
     */
    @TryCatchReviewed
    public final SplitLibExtractor.InnerPluginInfo extractLibs(File apkFile, @NonNull PluginInfo pluginInfo) throws SplitInstaller.InstallException {
        try {
            File deitFile = PetalPath.nativeLibDir(pluginInfo);
            SplitLibExtractor libExtractor = new SplitLibExtractor(apkFile, deitFile);
            try {
                SplitLibExtractor.InstallSoResult soInstallResult = libExtractor.extract(pluginInfo);
                SplitLog.debug(
                    PetalLogTag.PetalLogMainTag.INSTALLER,
                    "SplitInstallerImpl",
                    "Succeed to extract libs:  %s",
                    soInstallResult.loadedLibs.toString());
                // Returns the parsed info carried by the extract result, which install then checks
                // for null.
                return soInstallResult.innerInfo;
            } catch (IOException io) {
                SplitLog.error(
                    PetalLogTag.PetalLogMainTag.INSTALLER,
                    "SplitInstallerImpl",
                    "Failed to load or extract lib files",
                    io);
                PetalLog.logWith(logger -> {
                    logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR);
                    logger.setMessage("Failed to load so :" + pluginInfo.getPluginName() + ", attempts times : " + io.getMessage());
                    logger.setError(new PetalException(pluginInfo.getPluginName() + " install fail when load plugin so", PetalErrType.INSTANCE.getInstallType(), io));
                    return null;
                });
                throw new InstallException(-15, io);
            } finally {
                FileUtil.closeQuietly(libExtractor);
            }
        } catch (IOException io) {
            PetalLog.logWith(logger -> {
                logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR);
                logger.setMessage("Failed to load so :" + pluginInfo.getPluginName() + ", attempts times : " + io.getMessage());
                logger.setError(new PetalException(pluginInfo.getPluginName() + " install fail when load plugin so", PetalErrType.INSTANCE.getInstallType(), io));
                return null;
            });
            throw new InstallException(-15, io);
        }
    }

    @TryCatchReviewed
    public List<String> extractDexFiles(File apkFile, File deitFile, @NonNull PluginInfo pluginInfo) throws SplitInstaller.InstallException {
        List<String> paths = new ArrayList<>();
        SplitLog.warn(
            PetalLogTag.PetalLogMainTag.INSTALLER,
            "SplitInstallerImpl",
            "VM do not support multi-dex, but split %s has multi dex files, so we need install other dex files manually",
            apkFile.getName());
        // Passed to the extractor as its key. For plugin "chat", base tag "B7" and version code 12
        // it is "chat@B7@12", so a new base or plugin version gives a new key.
        String sourceMd5 = pluginInfo.getPluginName() + "@" + SplitBaseInfoProvider.getBaseVersionTag() + "@" + pluginInfo.getPluginVersionCode();
        try {
            SplitMultiDexExtractor extractor = new SplitMultiDexExtractor(apkFile, deitFile);
            try {
                // Each returned file becomes an absolute path in the extractor's order, ready to
                // join dexPath after the apk.
                List<? extends File> files = extractor.loadDexFiles(context, sourceMd5, false);
                for (File file : files) {
                    paths.add(file.getAbsolutePath());
                }
                SplitLog.warn(PetalLogTag.PetalLogMainTag.INSTALLER, "SplitInstallerImpl", "Succeed to load or extract dex files", files.toString());
            } catch (IOException io) {
                SplitLog.error(PetalLogTag.PetalLogMainTag.INSTALLER, "SplitInstallerImpl", "Failed to load or extract dex files", io);
                throw new InstallException(-14, io);
            } finally {
                FileUtil.closeQuietly(extractor);
            }
        } catch (IOException e) {
            // A failure while constructing the extractor maps to -14, the same code as a failed
            // load.
            throw new InstallException(-14, e);
        }

        return paths;
    }
}
