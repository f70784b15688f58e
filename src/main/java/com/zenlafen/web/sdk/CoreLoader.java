/*
 * Installs and loads a downloaded web engine core from app storage and prepares it for use. A
 * single shared instance runs loadR1Core on a background thread. It first moves any pending update
 * directory into the core directory under a file lock, keeping the replaced core as a backup. It
 * then builds a CoreWizard over a dex class loader, registers the asset package, loads the native
 * library and calls a series of static setup methods in the loaded code. If the dex, asset or
 * library step fails, revertBackUpCore puts the backup back, and createChildProcessService can
 * build a wizard on its own when none exists yet.
 */
package com.zenlafen.web.sdk;

import android.content.Context;
import android.os.Looper;

import com.zenlafen.web.sdk.internal.interfaces.IPerfTimingRecoder;
import com.zenlafen.web.sdk.internal.interfaces.IR1ChildProcessService;
import com.zenlafen.web.sdk.utils.R1Log;
import com.zenlafen.web.sdk.webkit.CookieManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class CoreLoader {
    /**
     * Set to true only at the end of a load that gets past library loading, so the failing exits
     * (407 to 410) leave it false and a later call can try again.
     */
    public boolean loaded;
    /**
     * Volatile so other threads read the latest value without taking the lock; set by the asset
     * step and then overwritten by the library step.
     */
    public volatile boolean canUseR1;
    /**
     * Lock on the rename lock file, set only when this instance performed the update swap;
     * revertBackUpCore touches the directories only while it is non-null.
     */
    public FileLock renameLock;
    public static CoreLoader instance;

    /**
     * Null until dex loading succeeds, either in loadR1Core or in createChildProcessService.
     */
    public CoreWizard wizard;

    public CoreLoader() {
        this.loaded = false;
        this.canUseR1 = false;
        this.renameLock = null;
    }

    /**
     * Synchronized on the class so two threads calling at once cannot each create an instance.
     */
    public static synchronized CoreLoader getInstance() {
        if (instance == null) {
            instance = new CoreLoader();
        }
        return instance;
    }

    /**
     * Loads the core and returns a status code: 400 on success, otherwise the code of the step
     * that stopped it. Every exit reports the timing map collected so far through
     * setLoadEventData. The body after the main-thread check holds this instance's monitor, so a
     * second caller waits and then gets 406.
     */
    public final int loadR1Core(Context context) {
        // Returns 405 on the main thread, because the body moves directories and loads classes and
        // native code; the empty map still goes to setLoadEventData.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            R1Log.e("CoreLoader", "loadR1Core must be called in subthread!");
            R1SdkManager.setLoadEventData(new HashMap<String, String>());
            return 405;
        }
        synchronized (this) {
            R1Log.i("CoreLoader", "Start load R1 core");
            long startTime = System.currentTimeMillis();

            // Durations in milliseconds, stored as strings and keyed by step; an early exit passes
            // only what is filled so far, so a 407 return carries just update_duration.
            HashMap<String, String> loadResult = new HashMap<>();

            // The map is still empty here, so a 406 reports no timings.
            if (loaded) {
                R1Log.w("CoreLoader", "R1 CoreLoader has loaded , mCanUseR1 = " + canUseR1);
                R1SdkManager.setLoadEventData(loadResult);
                return 406;
            }
            long updateStart = System.currentTimeMillis();

            if (CoreUtils.hasUpdateDir(context)) {
                int oldCoreVersion;
                // The lock file keeps the directory moves to one holder at a time; if the lock or
                // its stream can't be had, the update is skipped and whatever core is already
                // installed gets loaded.
                FileOutputStream fileOutputStream = FileUtils2.createFileOutputStream(context, "r1_rename_core.lock");
                if (fileOutputStream != null) {
                    renameLock = FileUtils2.acquireFileLock(fileOutputStream);
                    if (renameLock == null) {
                        R1Log.e("CoreLoader", "Rename file-lock locked, core is renaming!");
                        FileUtils2.closeSafely(fileOutputStream);
                    } else {
                        // An older backup is deleted first so the backup slot holds only the core
                        // about to be replaced.
                        if (CoreUtils.hasBackupDir(context)) {
                            R1Log.i("CoreLoader", "UpdateCoreDir has backup core.");
                            FileUtils2.deleteDir(FileUtils2.getBackupDir(context));
                        }
                        if (R1SdkManager.isR1CoreInstall(context)) {
                            // Read before the move because the version is taken from the core
                            // directory; it is only logged, and is 0 when no core was installed.
                            oldCoreVersion = R1SdkManager.getCoreVersion(context);
                            FileUtils2.moveDir(FileUtils2.getCoreDir(context), FileUtils2.getBackupDir(context));
                        } else {
                            oldCoreVersion = 0;
                        }
                        // Clears whatever is left at the core path so the update directory can be
                        // moved into it.
                        FileUtils2.deleteDir(FileUtils2.getCoreDir(context));
                        FileUtils2.moveDir(FileUtils2.getUpdateDir(context), FileUtils2.getCoreDir(context));
                        R1Log.i("CoreLoader", "UpdateCoreDir finish, oldCoreVersion = " + oldCoreVersion + " newCoreVersion = " + R1SdkManager.getCoreVersion(context));
                    }
                } else {
                    R1Log.e("CoreLoader", "Rename core file-lock file io exception!");
                }
            } else {
                R1Log.i("CoreLoader", "CheckAndUpdateCore no update core.");
            }
            loadResult.put("update_duration", String.valueOf(System.currentTimeMillis() - updateStart));
            // Checked after the swap, so a core that was just moved in counts as installed.
            if (!R1SdkManager.isR1CoreInstall(context)) {
                R1Log.e("CoreLoader", "R1 core is not installed!");
                R1SdkManager.setLoadEventData(loadResult);
                return 407;
            }
            String coreDir = FileUtils2.getCoreDir(context).getAbsolutePath();
            String coreSoPath = FileUtils2.getCoreSoPath(context);
            try {
                // getDexPath throws FileNotFoundException unless both dex files exist; that and
                // any class loader error land in the catch below.
                String dexPath = getDexPath(coreDir);
                long dexStart = System.currentTimeMillis();
                this.wizard = new CoreWizard(new DexLoader(context, dexPath, coreDir, coreSoPath));
                loadResult.put("dex_duration", String.valueOf(System.currentTimeMillis() - dexStart));
            } catch (Throwable error) {
                R1Log.e("CoreLoader", "Load dex error ", error);
                R1SdkManager.setLoadEventData(loadResult);
                revertBackUpCore(context);
                CoreWizard.reportErrorClass("load_dex", error);
                return 408;
            }
            long assetsStart = System.currentTimeMillis();
            String assetPath = FileUtils2.getCoreDir(context).getAbsolutePath() + File.separator + "assets.apk";

            // When assets.apk is absent, canUseR1 keeps its previous value (false on a first
            // attempt), so the check below returns 409.
            if (new File(assetPath).exists()) {
                boolean assetAdded;
                try {
                    // Initializing ResourceUtils through the core's own class loader runs its
                    // static setup before the reflective call that registers the asset path.
                    Class.forName("org.chromium.base.ResourceUtils", true, this.wizard.loader.classLoader);
                    this.wizard.loader.invokeStaticMethod("org.chromium.base.ResourceUtils", "addR1WebViewAssetPath",
                            new Class[]{Context.class, String.class}, context, assetPath);
                    assetAdded = true;
                } catch (Throwable error) {
                    R1Log.e("CoreWizard", "AddR1WebViewAssetPath Throwable: " + error);
                    CoreWizard.reportErrorClass("addR1WebViewAssetPath", error);
                    assetAdded = false;
                }
                this.canUseR1 = assetAdded;
            }
            loadResult.put("assets_duration", String.valueOf(System.currentTimeMillis() - assetsStart));
            if (!this.canUseR1) {
                R1Log.e("CoreLoader", "AddR1WebViewAssetPath failed");
                R1SdkManager.setLoadEventData(loadResult);
                revertBackUpCore(context);
                return 409;
            }
            long libraryStart = System.currentTimeMillis();

            // loadR1Library reports failure as false rather than throwing, so its result alone
            // decides the 410 exit.
            this.canUseR1 = this.wizard.loadR1Library(coreSoPath);
            loadResult.put("library_duration", String.valueOf(System.currentTimeMillis() - libraryStart));
            if (!this.canUseR1) {
                R1Log.e("CoreLoader", "LoadR1Library failed");
                R1SdkManager.setLoadEventData(loadResult);
                revertBackUpCore(context);
                return 410;
            }
            long cookieStart = System.currentTimeMillis();
            // From here on, failures are only logged; they change neither canUseR1 nor the return
            // code.
            try {
                this.wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "initContext",
                        new Class[]{Context.class}, context);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("initContext exception: "), "CoreWizard");
            }
            CookieManager.getInstance().syncDirtyCookies();
            // cookie_duration covers both initContext and the cookie sync.
            loadResult.put("cookie_duration", String.valueOf(System.currentTimeMillis() - cookieStart));
            // The backup is dropped only after the library has loaded; once it is gone,
            // revertBackUpCore has nothing to restore.
            if (this.canUseR1 && CoreUtils.hasBackupDir(context)) {
                FileUtils2.deleteDir(FileUtils2.getBackupDir(context));
            }
            try {
                // Hands the SDK's single perf timing recorder to the core through the
                // IPerfTimingRecoder interface.
                this.wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "bindPerfTimingBridge",
                        new Class[]{IPerfTimingRecoder.class}, PerfTimingRecorder.InstanceHolder.INSTANCE);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("bindPerfTimingBridge exception: "), "CoreWizard");
            }
            long preloadStart = System.currentTimeMillis();
            try {
                // A null parameter type array makes getMethod look for a method with no arguments,
                // and the varargs argument array is empty.
                this.wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "preLoadEngineClass", null);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("preLoadEngineClass exception: "), "CoreWizard");
            }
            loadResult.put("preload_class_duration", String.valueOf(System.currentTimeMillis() - preloadStart));

            long dataSuffixStart = System.currentTimeMillis();
            Map<String, Object> r1Settings = R1SdkManager.getR1Settings();
            // The suffix is forwarded only when the setting is a String; any other type is skipped
            // silently, though the duration is still recorded.
            if (r1Settings != null && r1Settings.containsKey("data_directory_suffix")) {
                Object suffix = r1Settings.get("data_directory_suffix");
                if (suffix instanceof String) {
                    try {
                        this.wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "setDataDirectorySuffix",
                                new Class[]{String.class}, (String) suffix);
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("setDataDirectorySuffix exception: "), "CoreWizard");
                    }
                }
            }
            loadResult.put("data_suffix_duration", String.valueOf(System.currentTimeMillis() - dataSuffixStart));

            long setR1SettingStart = System.currentTimeMillis();
            Map<String, Object> r1Setting = R1SdkManager.getR1Settings();
            // The whole settings map is passed to the core as is; it is fetched again rather than
            // reusing the earlier lookup.
            if (r1Setting != null) {
                try {
                    this.wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "setR1Settings",
                            new Class[]{Map.class}, r1Setting);
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("setR1Settings exception: "), "CoreWizard");
                }
            }
            loadResult.put("set_core_setting", String.valueOf(System.currentTimeMillis() - setR1SettingStart));

            boolean startEngineAsync = false;
            Map<String, Object> r1Settings2 = R1SdkManager.getR1Settings();
            // A missing key leaves async start off; a value that is not a Boolean, such as the
            // string "false", or a read that throws turns it on.
            if (r1Settings2 != null && r1Settings2.containsKey("enable_start_engine_async")) {
                try {
                    Object enable_start_engine_async = r1Settings2.get("enable_start_engine_async");
                    if (enable_start_engine_async instanceof Boolean) {
                        startEngineAsync = ((Boolean) enable_start_engine_async).booleanValue();
                    } else {
                        startEngineAsync = true;
                    }
                } catch (Exception e) {
                    R1Log.e("CoreLoader", "shouldStartEngineAsync error: ", e);
                    startEngineAsync = true;
                }
            }
            R1Log.i("CoreLoader", "startEngineAsync: " + startEngineAsync);
            if (startEngineAsync) {
                // Both calls only log their failures, so async start never affects the result.
                this.wizard.preloadProvider();
                try {
                    this.wizard.loader.invokeStaticMethod("com.zenlafen.webkit.WebViewFactory", "preStartEngine", null);
                } catch (Exception e) {
                    R1Log.e("CoreWizard", "preStartEngine error:" + e);
                }
            }
            R1Log.i("CoreLoader", "loadR1Core finish, mCanUseR1 = " + this.canUseR1);
            this.loaded = true;

            loadResult.put("load_duration", String.valueOf(System.currentTimeMillis() - startTime));
            R1SdkManager.setLoadEventData(loadResult);
            return this.canUseR1 ? 400 : 411;
        }
    }

    /**
     * Synchronized on this, the same monitor as the body of loadR1Core, so it waits for a load in
     * progress. When no wizard exists it builds one from the installed core without the update
     * swap, asset or library steps. It returns null if dex loading fails or the proxy cannot be
     * created.
     */
    public final synchronized IR1ChildProcessService createChildProcessService(Context context) {
        if (this.wizard == null) {
            try {
                String coreDir = FileUtils2.getCoreDir(context).getAbsolutePath();
                String coreSoPath = FileUtils2.getCoreSoPath(context);
                this.wizard = new CoreWizard(new DexLoader(context, getDexPath(coreDir), coreDir, coreSoPath));
            } catch (Throwable error) {
                R1Log.e("CoreLoader", "CreateR1ChildProcessService load dex error ", error);
                return null;
            }
        }
        return this.wizard != null ? this.wizard.createChildProcessService() : null;
    }

    public final CoreWizard getWizard() {
        return this.wizard;
    }

    /**
     * Does nothing but warn when there is no backup, and nothing at all when renameLock is null.
     * Otherwise it deletes the current core and moves the backup into its place.
     */
    public final void revertBackUpCore(Context context) {
        if (!CoreUtils.hasBackupDir(context)) {
            R1Log.w("CoreLoader", "Load core failed, checkAndRevertBackUpCore no backup core.");
        } else if (this.renameLock != null) {
            // Read before deletion, since the version is taken from the core directory that is
            // about to be removed.
            int newCoreVersion = R1SdkManager.getCoreVersion(context);
            // If deletion fails it stops, so the backup stays where it is and is not moved over a
            // half-deleted core.
            if (!FileUtils2.deleteDir(FileUtils2.getCoreDir(context))) {
                R1Log.e("CoreLoader", "RevertBackUpCoreDir delete core dir failed, " + "oldCoreVersion = " + newCoreVersion);
                return;
            }
            FileUtils2.moveDir(FileUtils2.getBackupDir(context), FileUtils2.getCoreDir(context));
            R1Log.i("CoreLoader", "RevertBackUpCoreDir finish, " + "loadFailedCoreVersion = " + newCoreVersion + " backupCoreVersion = " + R1SdkManager.getCoreVersion(context));
        }
    }

    /**
     * Both classes.dex and classes2.dex must exist in coreDir; the message reports which of them
     * is missing.
     */
    public final String getDexPath(String coreDir) throws FileNotFoundException {
        File classesDex = new File(coreDir + File.separator + "classes.dex");
        File classes2 = new File(coreDir + File.separator + "classes2.dex");
        if (!classesDex.exists() || !classes2.exists()) {
            throw new FileNotFoundException("DexLoader file not found classes exists= " + classesDex.exists() + " classes2 exists= " + classes2.exists());
        }
        // The results of setReadOnly are ignored, so loading continues even if a file stays
        // writable.
        classesDex.setReadOnly();
        classes2.setReadOnly();
        // Joined with File.pathSeparator so the class loader searches both files, e.g.
        // ".../classes.dex:.../classes2.dex".
        return classesDex.getAbsolutePath() + File.pathSeparator + classes2.getAbsolutePath();
    }
}
