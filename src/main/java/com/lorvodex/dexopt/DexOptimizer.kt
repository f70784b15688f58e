/*
 * Compiles an app's secondary dex code ahead of time by sending shell commands straight to the
 * package manager service binder. optimizeDex checks the API level and whether an optimized file
 * already exists. It then hands off to optimizeSecondaryDex, which runs reconcile, registers the
 * dex module and runs compile, each shell command going through executePMSShellCommand. The
 * service binder and a PackageManager built by reflection are kept in one-slot companion arrays
 * that also serve as locks, and are reused while the binder stays alive. Each method first asks
 * PatchProxy and returns early when it reports the call handled.
 */
package com.lorvodex.dexopt

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.ResultReceiver
import com.lorvodex.dexopt.error.DexOptError
import com.lorvodex.dexopt.utils.DexOptFileUtils
import com.lorvodex.dexopt.utils.ReflectUtils
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.SplitLog
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File
import java.io.FileDescriptor
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Arrays

/**
 * PMS dex2oat的优化类
 */
class DexOptimizer(appContext: Context) {

    /**
     * Set from the constructor argument; optimizeDex passes it on to optimizeSecondaryDex, while
     * the other methods take their own Context.
     */
    @JvmField
    var context: Context = appContext

    @TryCatchReviewed
    fun executePMSShellCommand(strArr: Array<String>) {
        // When PatchProxy reports the call handled, the body is skipped; every method in this
        // class opens with a check of this kind.
        if (PatchProxy.proxyVoid1Para(strArr, this, DexOptimizer::class.java, 18988)) {
            return
        }

        val data: Parcel = Parcel.obtain()
        val reply: Parcel = Parcel.obtain()
        val packageManagerBinder = getPackageManagerBinder()
        // Cleared so the transaction carries this process's own identity; it is restored in
        // finally whether the call succeeds or fails.
        val callingIdentity: Long =
            Binder.clearCallingIdentity()
        try {
            // Written in the order the shell command transaction reads them: the standard in, out
            // and error descriptors, then the arguments, then the result receiver. Changing the
            // order breaks the call.
            data.writeFileDescriptor(FileDescriptor.`in`)
            data.writeFileDescriptor(FileDescriptor.out)
            data.writeFileDescriptor(FileDescriptor.err)
            data.writeStringArray(strArr)
            commandResultReceiver.writeToParcel(data, 0)
            // IBinder.SHELL_COMMAND_TRANSACTION
            packageManagerBinder.transact(
                1598246212,
                data,
                reply,
                0
            )
            // Rethrows any exception the service wrote into the reply, so a rejected command lands
            // in the catch below and surfaces as DexOptError.
            reply.readException()
            SplitLog.debug(PetalLogTag.PetalLogMainTag.INSTALLER, TAG, "executePMSShellCommand success: ${Arrays.toString(strArr)}")
        } catch (exception: Throwable) {
            throw DexOptError("executePMSShellCommand failed: ${Arrays.toString(strArr)}", exception)
        } finally {
            Binder.restoreCallingIdentity(callingIdentity)
            // Both parcels come from a pool and are returned on every path, including failure.
            data.recycle()
            reply.recycle()
        }
    }

    /**
     * 执行reconcile-secondary-dex-files命令
     */
    fun reconcileSecondaryDexFiles(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, DexOptimizer::class.java, 18991)) {
            return
        }

        SplitLog.debug(
            PetalLogTag.PetalLogMainTag.INSTALLER,
            TAG,
            "reconcile secondary-dex start"
        )
        // Failures propagate as DexOptError from executePMSShellCommand.
        executePMSShellCommand(arrayOf("reconcile-secondary-dex-files", context.packageName))
    }

    /**
     * 优化当前包的所有secondary dex
     */
    fun compileSecondaryDex(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, DexOptimizer::class.java, 18990)) {
            return
        }
        SplitLog.debug(
            PetalLogTag.PetalLogMainTag.INSTALLER,
            TAG,
            "compile secondary-dex start"
        )
        // Forces (-f) compiling of this package's secondary dex. The mode depends on API level:
        // for example, API 30 gives speed-profile, and API 31 or higher gives verify.
        executePMSShellCommand(
            arrayOf(
                "compile",
                "-f",
                "--secondary-dex",
                "-m",
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) "speed-profile" else "verify",
                context.packageName
            )
        )
    }

    fun registerDexModule(context: Context, apkFile: String) {
        if (PatchProxy.proxyVoid2Para(context, apkFile, this, DexOptimizer::class.java,
                18997
            )
        ) {
            return
        }

        SplitLog.debug(
            PetalLogTag.PetalLogMainTag.INSTALLER,
            TAG,
            "registerDexModule start, $apkFile"
        )
        val pm = getPackageManager(context)

        // Calls registerDexModule by reflection with a null callback, so no completion result is
        // received here; the call goes through the proxied PackageManager from getPackageManager.
        ReflectUtils.invokeMethod(
            "registerDexModule",
            arrayOf(
                String::class.java,
                Class.forName("android.content.pm.PackageManager\$DexModuleRegisterCallback")),
            arrayOf<Any?>(apkFile, null), pm
        )
    }

    /**
     * 获取PackageManger的binder
     *
     * @return PackageManager的binder
     */
    @TryCatchReviewed
    @Throws(DexOptError::class)
    fun getPackageManagerBinder(): IBinder {
        PatchProxy.proxy0Para(
            this,
            DexOptimizer::class.java,
            18989
        ).run {
            if (isSupported) {
                return result as IBinder
            }
        }
        synchronized(binderCache) {
            // A cached binder is reused only while its process is alive; a dead one is replaced by
            // a fresh lookup below.
            if (binderCache[0] != null && binderCache[0]?.isBinderAlive == true) {
                return binderCache[0]!!
            }
            // ServiceManager is hidden, so the service named package is fetched by reflection; any
            // failure is logged and rethrown as DexOptError.
            try {
                // 反射获取PackageManager的binder
                val invokeStaticMethod = ReflectUtils.invokeStaticMethod(
                    "android.os.ServiceManager",
                    "getService",
                    arrayOf(
                        String::class.java,
                    ),
                    arrayOf<Any?>("package"),
                )
                binderCache[0] = invokeStaticMethod as IBinder
                return invokeStaticMethod
            } catch (exception: Throwable) {
                SplitLog.error(
                    PetalLogTag.PetalLogMainTag.INSTALLER,
                    TAG,
                    "反射获取PackageMangerService失败",
                    exception
                )
                throw DexOptError("反射获取PackageMangerService失败", exception)
            }
        }
    }

    fun getPackageManager(context: Context): PackageManager {
        PatchProxy.proxy1Para(
            context,
            this,
            DexOptimizer::class.java,
            18992
        ).run {
            if (isSupported) {
                return result as PackageManager
            }
        }

        // Locks are taken in the order packageManagerCache then binderCache; code taking them in
        // the opposite order could deadlock.
        synchronized(packageManagerCache) {
            // The cached PackageManager is returned only while the cached binder is still alive;
            // otherwise a new one is built around a fresh binder.
            if (packageManagerCache[0] != null) {
                synchronized(binderCache) {
                    if (binderCache[0] != null && binderCache[0]?.isBinderAlive == true) {
                        return packageManagerCache[0]!!
                    }
                }
            }
            val packageManagerBinder = getPackageManagerBinder()
            // A dynamic proxy exposes the binder's interfaces and routes each call through
            // invokeBinder, so transact runs with its flags forced to 0.
            val proxy = Proxy.newProxyInstance(
                context.getClassLoader(),
                packageManagerBinder.javaClass.interfaces
            ) { proxyObject, method, args -> invokeBinder(packageManagerBinder, proxyObject, method, args) } as IBinder

            // Wraps the proxy as IPackageManager via the hidden Stub.asInterface.
            val iPackageManager = ReflectUtils
                .invokeStaticMethod(
                    "android.content.pm.IPackageManager\$Stub",
                    "asInterface",
                    arrayOf(IBinder::class.java),
                    arrayOf<Any?>(proxy)
                )
            var appContext =
                context
            // Unwraps one ContextWrapper layer; for example, an Application yields its base
            // context. The constructor below is looked up with appContext's runtime class as the
            // first parameter type.
            if (appContext is ContextWrapper) {
                appContext = appContext.baseContext
            }
            // ApplicationPackageManager is built by reflection, so every call on the returned
            // PackageManager goes to the proxied binder.
            val packageManager = ReflectUtils.newInstance(
                Class.forName("android.app.ApplicationPackageManager"),
                arrayOf(
                    appContext::class.java,
                    Class.forName("android.content.pm.IPackageManager")
                ),
                arrayOf<Any?>(appContext, iPackageManager)
            ) as PackageManager
            packageManagerCache[0] = packageManager
            return packageManager
        }
    }

    @TryCatchReviewed
    fun optimizeSecondaryDex(context: Context, apkFile: String) {
        if (PatchProxy.proxyVoid2Para(context, apkFile, this, DexOptimizer::class.java, 18987)) {
            return
        }

        // 运行reconcile-secondary-dex-files命令
        fun executeReconcileSecondaryDexFiles() {
            try {
                reconcileSecondaryDexFiles(context)
            } catch (t: Throwable) {
                SplitLog.error(
                    PetalLogTag.PetalLogMainTag.INSTALLER,
                    TAG,
                    "executeReconcileSecondaryDexFiles failed",
                    t
                )
            }
        }

        // 运行compile --secondary-dex命令进行dex优化
        fun executeCompileSecondaryDex() {
            try {
                compileSecondaryDex(context)
            } catch (t: Throwable) {
                SplitLog.error(
                    PetalLogTag.PetalLogMainTag.INSTALLER,
                    TAG,
                    "executeCompileSecondaryDex failed",
                    t
                )
            }
        }
        // Reconcile failures are only logged, so registration and compile still run.
        executeReconcileSecondaryDexFiles()
        try {
            registerDexModule(context, apkFile)
            val optDexPath = DexOptFileUtils.getOptDexPath(apkFile)
            val optDexFile = File(optDexPath)
            // An existing optimized file means the work was already done, so compile is skipped.
            // Registration failures are logged and fall through to compile.
            if (optDexFile.exists()) {
                SplitLog.debug(
                    PetalLogTag.PetalLogMainTag.INSTALLER,
                    TAG,
                    "dex已经优化过了，无需再次优化"
                )
                return
            }
        } catch (t: Throwable) {
            SplitLog.error(PetalLogTag.PetalLogMainTag.INSTALLER, TAG, "registerDexModule failed", t)
        }

        // Compile failures are logged and not thrown.
        executeCompileSecondaryDex()
    }

    fun optimizeDex(apkPath: String, optDir: String?) {

        if (PatchProxy.proxyVoid2Para(apkPath, optDir, this, DexOptimizer::class.java, 18986)) {
            return
        }

        SplitLog.debug(
            PetalLogTag.PetalLogMainTag.INSTALLER,
            TAG,
            "开始执行dex2oat优化，当前系统是${Build.VERSION.SDK_INT}"
        )
        // Only API 29 or higher gets past these checks: for example, API 25 returns here and API
        // 28 returns at the next check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SplitLog.debug(
                PetalLogTag.PetalLogMainTag.INSTALLER,
                TAG,
                "android api 26以下不需要优化，当前系统是${Build.VERSION.SDK_INT}"
            )
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            SplitLog.debug(
                PetalLogTag.PetalLogMainTag.INSTALLER,
                TAG,
                "android api 29以下不需要优化，当前系统是${Build.VERSION.SDK_INT}"
            )
            return
        }

        // optDir is passed to DexOptFileUtils here, while optimizeSecondaryDex later checks the
        // path computed from apkPath alone.
        val optDexPath = DexOptFileUtils.getOptDexPath(apkPath, optDir = optDir)
        if (File(optDexPath).exists()) {
            SplitLog.debug(PetalLogTag.PetalLogMainTag.INSTALLER, TAG, "dex已经优化过了，无需再次优化")
            return
        }

        optimizeSecondaryDex(context, apkPath)
    }

    companion object {
        private const val TAG = "DexOptimizer"

        /**
         * Each one-slot array is a mutable shared holder and also the lock guarding its slot.
         */
        @JvmField
        val binderCache = arrayOfNulls<IBinder>(1)
        @JvmField
        val packageManagerCache = arrayOfNulls<PackageManager>(1)
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Shared by every shell command. It is a plain ResultReceiver on the main thread's
         * Handler, so any results it receives are dropped.
         */
        @JvmField
        val commandResultReceiver = ResultReceiver(mainHandler)

        @JvmStatic
        fun invokeBinder(origin: IBinder, proxy: Any?, method: Method, args: Array<Any?>): Any? {

            PatchProxy.proxy4Para(origin, proxy, method, args, null, DexOptimizer::class.java, 18998).run {
                if (isSupported) {
                    return result
                }
            }

            // 同步调用transact，flags置0
            if ("transact" == method.name) {
                // transact(code, data, reply, flags) has its flags at index 3; setting them to 0
                // drops FLAG_ONEWAY, so the caller waits for the reply.
                args[3] = 0
            }
            // Every call, transact included, goes to the real binder with a copy of the arguments.
            return method.invoke(origin, *Arrays.copyOf(args, args.size))
        }
    }

}
