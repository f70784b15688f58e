/*
 * Downloads, installs and loads code patches, and records each stage through changePatchStatus.
 * downloadPatch fetches patch.path into a target file. installPatch checks that file's MD5 and,
 * under a file lock, copies it into a directory keyed by ship version, app version code and CPU
 * ABI, runs extractions and writes the patch as JSON. applyPatch then registers the patch's native
 * library directory and loads its dex through a DexClassLoader. The loaded dex adds
 * ChangeQuickRedirect instances, keyed by original class, to PatchProxy.changeQuickRedirects.
 * applyPatch and loadPatchJar synchronize on this object, and loadPatchJar is reentered from
 * applyPatch on the same monitor.
 */
package com.lorvodex.robust.safemode

import android.os.SystemClock
import android.text.TextUtils
import com.google.gson.Gson
import com.lorvodex.robust.PatchContext
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchesInfo
import com.lorvodex.robust.RobustCache
import com.lorvodex.robust.base.ChangeQuickRedirect
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.safemode.error.RobustSMException
import com.lorvodex.robust.safemode.external.ILoadPatchListener
import com.lorvodex.robust.safemode.external.RobustCallbackSM
import com.lorvodex.robust.safemode.utils.FileUtils
import com.lorvodex.robust.safemode.utils.Logger
import com.lorvodex.robust.so.SoLoadLibrary
import com.lorvodex.robust.utils.DataCacheUtils
import com.lorvodex.robust.utils.PatchUtils
import com.lorvodex.robust.utils.XyRobustConstants
import com.lorvodex.utils.annotation.TryCatchReviewed
import dalvik.system.DexClassLoader
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.HashMap

internal object PatchManager {
    var robustCallbackSM: RobustCallbackSM? = null

    /**
     * Skips patches already marked loaded. A base type mismatch or any failure in patch() records
     * status 8 and throws a wrapped RobustSMException. A successful load, including one with no
     * patched classes, records status 10.
     */
    @TryCatchReviewed
    @Synchronized
    private fun loadPatchJar(patch: Patch) {
        if (patch.isLoaded) {
            Logger.logD("this version of patch is already loaded : $patch")
            return
        }
        if (patch.baseType != PatchContext.runtimeBaseType) {
            patch.changePatchStatus(8, false, true)
            throw RobustSMException("base type does not match, runtime base type is " + PatchContext.runtimeBaseType
                    + ", well the base type applicable to this patch is " + patch.baseType)
        }
        try {
            patch(patch)
            patch.changePatchStatus(10, false, true)
        } catch (t: Throwable) {
            patch.changePatchStatus(8, false, true)
            throw RobustSMException("load patchJar failed", t)
        }
    }

    @TryCatchReviewed
    @Throws(Throwable::class)
    private fun loadPatchSo(patch: Patch) {
        // A patch without an installed so directory is not an error, so loading goes on to the
        // jar.
        val patchSoInstallDir = PatchUtils.getSoInstallDirFile(patch, PatchContext.appVersionCode)
        if (!patchSoInstallDir.exists()) {
            Logger.logD("no so in patch " + patchSoInstallDir.absolutePath)
            return
        }
        try {
            // An ABI or base type mismatch throws inside the try, so the catch records status 7 a
            // second time before rethrowing.
            if (patch.abi != PatchContext.runtimeCpuAbi || patch.baseType != PatchContext.runtimeBaseType) {
                patch.changePatchStatus(7)
                throw RobustSMException("illegal patch so,patch.abi:" + patch.abi + ",patch.baseType:" + patch.baseType)
            }
            SoLoadLibrary.installNativeLibraryPath(
                patch,
                PatchContext.application?.classLoader,
                PatchUtils.getSoInstallDirFile(patch, PatchContext.appVersionCode)
            )
            Logger.logD("load so success,patchV:" + patch.shipVersion)
        } catch (t: Throwable) {
            patch.changePatchStatus(7)
            Logger.logE("load so failed,patchV:" + patch.shipVersion, t)
            throw t
        }
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    private fun patch(patch: Patch) {
        // Loads the installed jar and registers its redirects. Exceptions thrown before the try
        // below propagate unwrapped and get status 8 from loadPatchJar.
        val originPatchFile = PatchUtils.getOriginPatchFile(patch)
        if (!originPatchFile.exists()) {
            throw RobustSMException("patch jar not exists, path is: " + originPatchFile.absolutePath)
        }
        // Newer Android versions refuse writable files given to DexClassLoader for dynamic code
        // loading.
        originPatchFile.setReadOnly()

        val patchPath = originPatchFile.absolutePath

        // This is the same directory installPatch creates for this version, app version code and
        // ABI.
        val optimizedDexFileDir: String = PatchUtils.getInstallDir(
            patch.shipVersion!!, PatchContext.appVersionCode,
            PatchContext.runtimeCpuAbi
        )

        // The parent is the loader of this class, so patch classes can resolve app classes through
        // it.
        val parent = PatchManager::class.java.classLoader
        val patchJarClassloader = DexClassLoader(patchPath, optimizedDexFileDir, null, parent)
        val patchClazz = patchJarClassloader.loadClass(XYRobustSM.patchesInfoImplClassFullName)
        // newInstance needs an accessible no-arg constructor, and the cast fails if the class does
        // not implement PatchesInfo.
        val patchesInfo = patchClazz.newInstance() as PatchesInfo
        Logger.logD("load patch info class success: " + patchClazz.name)
        val patchedClasses = patchesInfo.patchedClassesInfo
        if (patchedClasses == null || patchedClasses.isEmpty()) {
            return
        }
        try {
            // Entries are collected first and merged with one putAll, so a failure on any entry
            // leaves PatchProxy.changeQuickRedirects unchanged.
            val map: MutableMap<Class<*>, ChangeQuickRedirect> = HashMap()

            patchedClasses.forEach { patchedClassInfo ->
                val patchedClassName: String = patchedClassInfo.patchedClassName
                val patchClassName = patchedClassInfo.patchClassName
                // An entry with an empty name is skipped with a log message, and the other entries
                // still load.
                if (TextUtils.isEmpty(patchedClassName) || TextUtils.isEmpty(patchClassName)) {
                    Logger.logD("patchedClasses or patchClassName must not be empty, patch version is " + patch.shipVersion)
                    return@forEach
                }
                // Only the patched class name is trimmed; trimming with it <= ' ' drops leading
                // and trailing spaces and control characters.
                val oldClass = patchJarClassloader.loadClass(patchedClassName.trim { it <= ' ' })
                val clazz = patchJarClassloader.loadClass(patchClassName)
                // If two entries name the same patched class, the later entry replaces the earlier
                // one.
                map[oldClass] = clazz.newInstance() as ChangeQuickRedirect
            }
            PatchProxy.changeQuickRedirects.putAll(map)
            Logger.logD("load patch class success! " + patch.shipVersion)
        } catch (t: Throwable) {
            // loadPatchJar records status 8 again and wraps this exception once more.
            patch.changePatchStatus(8)
            throw RobustSMException("load patched classes fail, patchV:" + patch.shipVersion, t)
        }
    }

    /**
     * Loads the given patch; synchronized so that only one patch will be loaded at one time.
     *
     * @param patch the patch to load
     * @param listener listener
     */
    @TryCatchReviewed
    @Synchronized
    fun applyPatch(patch: Patch, listener: ILoadPatchListener?) {
        // Never throws: every failure, including an invalid version (status 9), reaches
        // onLoadPatchFailed, and a null listener drops all results silently.
        Logger.logD("start load patch, patchV:" + patch.shipVersion)
        try {
            // A null shipVersion skips the invalid-version check.
            patch.shipVersion?.let {
                if (RobustCache.isInvalidVersion(it)) {
                    patch.changePatchStatus(9)
                    throw RobustSMException("this version of patch is invalid, patchV:" + patch.shipVersion)
                }
            }
            if (patch.isLoaded) {
                Logger.logD("patch is already loaded, patchV:" + patch.shipVersion)
                listener?.onLoadPatchSuccess(patch)
                return
            }
            // The native library path is installed before the dex is loaded, and an so failure
            // stops the jar from loading.
            loadPatchSo(patch)
            loadPatchJar(patch)
            Logger.logD("load patch success,patchV:" + patch.shipVersion)
            // The app version code is stored only after both loads succeed.
            DataCacheUtils.setSafeModeVersionCodeForSM(
                PatchContext.application,
                PatchContext.appVersionCode
            )
            listener?.onLoadPatchSuccess(patch)
        } catch (t: Throwable) {
            Logger.logE("load patch failed", t)
            listener?.onLoadPatchFailed("load patch failed: $patch", t)
        }
    }

    /**
     * this method will throw exceptions directly to the caller rather than call a listener
     */
    @TryCatchReviewed
    fun downloadPatch(targetFile: File, patch: Patch, timeout: Int) {
        // A failed validation records status 3 just as a failed transfer does, and every error is
        // rethrown wrapped.
        try {
            val downloadDir = File(XyRobustConstants.downloadDir)
            // The result of mkdirs is not checked; targetFile may lie outside this directory.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            if (!PatchUtils.isLegalPatch(patch)) {
                throw RobustSMException("patch info illegal")
            }
            if (patch.shipVersion == null || patch.shipMd5 == null || patch.path == null) {
                throw RobustSMException("invalid patch message")
            }
            patch.changePatchStatus(1)
            Logger.logD("start download patch,patchV:" + patch.shipVersion)
            // A malformed path throws MalformedURLException here and ends as status 3.
            FileUtils.downloadFile(URL(patch.path), targetFile, timeout)
            patch.changePatchStatus(2)
            Logger.logD("download patch success,patchV:" + patch.shipVersion)
        } catch (t: Throwable) {
            patch.changePatchStatus(3)
            throw RobustSMException("download patch fail, $patch", t)
        }
    }

    @TryCatchReviewed
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun installPatch(fileMd5: String?, patch: Patch, downloadedFile: File) {
        Logger.logD("start install patch, patchV:" + patch.shipVersion)
        SystemClock.uptimeMillis()
        // A caller-supplied MD5 is used as given; otherwise the file's MD5 is computed. The
        // comparison is an exact, case-sensitive string match.
        val md5 = fileMd5 ?: com.lorvodex.robust.utils.FileUtils.getFileMD5(downloadedFile)
        if (md5 != patch.shipMd5) {
            // On a mismatch the downloaded file is deleted before the throw, so a retry needs a
            // fresh download.
            patch.changePatchStatus(4)
            com.lorvodex.robust.utils.FileUtils.deleteFile(downloadedFile.absolutePath)
            throw RobustSMException("patch install fail, md5 not match." +
                    "patchV:" + patch.shipVersion + ",patchMd5:" + patch.shipMd5 +
                    ",but the patch file md5 is " + md5)
        }
        val patchInstallDir: String = PatchUtils.getInstallDir(
            patch.shipVersion!!, PatchContext.appVersionCode,
            PatchContext.runtimeCpuAbi
        )
        val installDir = File(patchInstallDir)
        if (!installDir.exists()) {
            installDir.mkdirs()
        }
        val installedPatchFilePath: String = PatchUtils.getOriginPatchFilePath(
            patch.shipVersion!!,
            PatchContext.appVersionCode, PatchContext.runtimeCpuAbi
        )
        val installedPatchInfoFile: File = PatchUtils.getInstalledPatchInfoFile(
            patch.shipVersion!!,
            PatchContext.appVersionCode, PatchContext.runtimeCpuAbi
        )
        val lockFilePath: String = PatchUtils.getLockFilePath(
            patch.shipVersion!!,
            PatchContext.appVersionCode,
            PatchContext.runtimeCpuAbi
        )
        val lockFile = File(lockFilePath)

        // Opening the file with "rw" creates it if it is missing, so the installed check below
        // mainly depends on the info file.
        val lockRaf = RandomAccessFile(lockFilePath, "rw")
        // This call blocks until this process holds an exclusive lock, which serializes installs
        // of one version, app version code and ABI across processes. Another thread in the same
        // process gets OverlappingFileLockException instead.
        val lock = lockRaf.channel.lock()
        // An already installed patch records status 5 and returns early without deleting the
        // downloaded file.
        if (lockFile.exists() && installedPatchInfoFile.exists()) {
            lock.release()
            lockRaf.close()
            patch.changePatchStatus(5)
            Logger.logD("patch is already installed,patchV:" + patch.shipVersion)
            return
        }
        try {
            // The info JSON is written only after the copy and extractions succeed, so its
            // presence marks a finished install.
            com.lorvodex.robust.utils.FileUtils.copyFile(
                downloadedFile.absolutePath,
                installedPatchFilePath
            )
            com.lorvodex.robust.utils.FileUtils.performExtractions(patch)
            if (!installedPatchInfoFile.exists()) {
                installedPatchInfoFile.createNewFile()
            }
            // Gson serializes the patch's current fields, including its status at this point.
            val patchInfo = Gson().toJson(patch)
            installedPatchInfoFile.writeText(patchInfo)
            com.lorvodex.robust.utils.FileUtils.deleteFile(downloadedFile.absolutePath)
            lockFile.createNewFile()
            patch.changePatchStatus(5)
            lock.release()
            lockRaf.close()
            Logger.logD("install patch succ,$patch")
        } catch (t: Throwable) {
            // On any failure the lock is released, status 4 is recorded and the error is rethrown
            // wrapped. Files already copied are left in place.
            lock.release()
            lockRaf.close()
            patch.changePatchStatus(4)
            throw RobustSMException("patch install fail, " + patch, t)
        }
    }
}
