/*
 * Installs the Fortuna agent SDK once per process, wiring in host implementations for logging,
 * routing, tracking, storage, toasts, HTTP and authorization, then registers a mock transport
 * factory and two tools. The initialized and warmupScheduled flags are shared state, read and
 * written only inside @Synchronized methods. initialize must succeed before warmup does anything.
 * The nested consent interaction maps a permission name to Android permissions, preferring remote
 * config over built-in defaults, and suspends until the existing permission flow grants or denies.
 */
package com.qualenex.diandian.dots.conversation.fortuna

import android.app.Activity
import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.qualenex.common.permission.PermissionPreMapUtil
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.dots.conversation.fortuna.tool.FortunaGetLocationTool
import com.qualenex.diandian.dots.conversation.fortuna.tool.FortunaRouterTool
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.fortuna.FortunaAgentic
import com.lorvodex.fortuna.FortunaAgenticManager
import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.auth.IAuthContextProvider
import com.lorvodex.fortuna.engine.auth.consent.IConsentInteraction
import com.lorvodex.fortuna.engine.auth.rules.BlocklistConfig
import com.lorvodex.fortuna.engine.auth.rules.SwitchConfig
import com.lorvodex.fortuna.host.ILogger
import com.lorvodex.fortuna.host.IRouter
import com.lorvodex.fortuna.host.IStorage
import com.lorvodex.fortuna.host.IToast
import com.lorvodex.fortuna.host.ITracker
import com.lorvodex.fortuna.host.ToastPosition
import com.lorvodex.fortuna.transport.factory.TransportFactory
import com.lorvodex.fortuna.transport.mock.MockTransportFactory
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

object FortunaAgenticInitializer {

    /**
     * The nested router and tracker classes also log under this tag.
     */
    private const val TAG = "dian-FortunaInitializer"
    /**
     * Name of the SharedPreferences file that DianDianFortunaStorage opens.
     */
    private const val STORAGE_NAME = "fortuna"

    // ConfigCenter keys
    private const val TOOL_SWITCH_CONFIG_KEY = "android_fortuna_tool_switch_config"
    private const val TOOL_BLOCKLIST_CONFIG_KEY = "android_fortuna_tool_blocklist_config"
    private const val PERMISSION_MAPPING_CONFIG_KEY = "android_fortuna_permission_mapping"

    /**
     * The defaults (minSdk 1, maxSdk Int.MAX_VALUE) put no SDK bound on an item, and
     * resolvePermissions drops an item whose permission is blank.
     */
    data class PermissionItem(
        @SerializedName("permission") val permission: String = "",
        @SerializedName("min_sdk") val minSdk: Int = 1,
        @SerializedName("max_sdk") val maxSdk: Int = Int.MAX_VALUE,
    )

    /**
     * Keys are the names passed to handle, such as "location"; values list the Android permissions
     * that name requires.
     */
    data class PermissionMappingConfig(
        @SerializedName("mapping") val mapping: Map<String, List<PermissionItem>> = emptyMap(),
    )

    /**
     * 默认权限映射，ConfigCenter 远端未下发时作为兜底。
     */
    private val DEFAULT_PERMISSION_MAPPING: Map<String, List<PermissionItem>> = mapOf(
        "location" to listOf(
            PermissionItem("android.permission.ACCESS_FINE_LOCATION", minSdk = Build.VERSION_CODES.M),
            PermissionItem("android.permission.ACCESS_COARSE_LOCATION", minSdk = Build.VERSION_CODES.M),
        )
    )

    /**
     * T is reified so the anonymous TypeToken subclass records the concrete type the config center
     * needs to deserialize the value; default is passed through as the fallback value.
     */
    private inline fun <reified T : Any> getConfigValue(key: String, default: T): T {
        return defaultCenter.getValueNotNull(
            key = key,
            type = object : TypeToken<T>() {}.type,
            defaultValue = default
        )
    }


    /**
     * Set only at the end of the try block, so a failed initialize leaves it false and a later
     * call tries again.
     */
    @Volatile
    private var initialized = false

    /**
     * Never reset, so warm-up is submitted at most once per process, even if that attempt fails.
     */
    @Volatile
    private var warmupScheduled = false

    /**
     * @param context 上下文
     * @param hostConfig App 宿主配置
     */
    @Synchronized
    fun initialize(context: Context, hostConfig: HostConfig) {
        // Because the method is @Synchronized, a concurrent caller waits for the first call to
        // finish and then returns here.
        if (initialized) return

        try {
            // If the SDK is already installed, building is skipped, but the transport factory and
            // tools below are still registered.
            if (!FortunaAgentic.isInstalled) {
                FortunaAgentic.Builder(context.applicationContext)
                    .apply {
                        debug = hostConfig.isDebug
                        appVersion = hostConfig.appVersion
                        logger = DianDianFortunaLogger()
                        router = DianDianFortunaRouter(hostConfig.navigate)
                        tracker = DianDianFortunaTracker(hostConfig.isDebug)
                        storage = DianDianFortunaStorage(context.applicationContext)
                        toast = DianDianFortunaToast()
                        httpClient = hostConfig.httpClient
                    }
                    .authConfig {
                        enabled = true
                        // Both providers are lambdas, so the config center is queried whenever the
                        // SDK calls them rather than once at install.
                        switchConfigProvider = {
                            getConfigValue(TOOL_SWITCH_CONFIG_KEY, SwitchConfig())
                        }
                        blocklistConfigProvider = {
                            getConfigValue(TOOL_BLOCKLIST_CONFIG_KEY, BlocklistConfig())
                        }
                        // Stores the integer version code here, while the builder above receives
                        // the version name string.
                        contextStore.putAttribute("app_version", hostConfig.appVersionCode)
                        contextStore.registerProvider(object : IAuthContextProvider {
                            override suspend fun provide(
                                key: String,
                                session: FortunaSession
                            ): Map<String, Any> {
                                // Ignores key and session and evaluates the host provider on every
                                // call; HostConfig's default provider reports false.
                                return mapOf("is_teen_mode" to hostConfig.isTeenModeProvider())
                            }
                        })
                        consentInteraction = DianDianFortunaConsentInteraction(hostConfig.currentActivityProvider)
                    }
                    .let { FortunaAgentic.install(it.build()) }
            }

            // Host 侧注册 Mock Transport Factory
            TransportFactory.registerFactory(MockTransportFactory())


            // Shares the host's navigate function and activity provider with the router and
            // consent implementations.
            FortunaAgenticManager.registerTool(FortunaRouterTool(hostConfig.navigate, hostConfig.currentActivityProvider))
            FortunaAgenticManager.registerTool(FortunaGetLocationTool())

            initialized = true
            XHSLog.infoAppLog(TAG, "initialize: installed, debug=${hostConfig.isDebug}, version=${hostConfig.appVersion}")

        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "initialize: failed", e)
        }
    }

    @Synchronized
    fun warmup() {
        // A warmup call made before initialize succeeds is dropped, not deferred, so the caller
        // must call it again afterwards.
        if (!initialized || warmupScheduled) return

        warmupScheduled = true
        // Runs on a background executor; exceptions are caught and logged, and warmupScheduled
        // stays true either way.
        LightExecutor.submitNamedFunctionShortIo("fortuna-warmup") {
            try {
                FortunaAgentic.warmUp()
                XHSLog.infoAppLog(TAG, "warmup: complete")
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "warmup: failed", e)
            }
        }
    }

    /**
     * 宿主配置
     */
    data class HostConfig(
        val isDebug: Boolean,
        val appVersion: String,
        val appVersionCode: Int,
        val httpClient: OkHttpClient,
        val navigate: (context: Context, scheme: String) -> Boolean,
        val currentActivityProvider: () -> Activity?,
        val isTeenModeProvider: () -> Boolean = { false }
    )

    /**
     * App 侧日志实现
     */
    class DianDianFortunaLogger : ILogger {
        override fun d(tag: String, msg: String) {
            XHSLog.debugAppLog(tag, msg)
        }
        override fun i(tag: String, msg: String) {
            XHSLog.infoAppLog(tag, msg)
        }

        override fun w(tag: String, msg: String, throwable: Throwable?) {
            XHSLog.warnAppLogWithThrowable(tag, msg, throwable)
        }

        override fun e(tag: String, msg: String, throwable: Throwable?) {
            XHSLog.errorAppLogWithThrowable(tag, msg, throwable)
        }
    }

    /**
     * App 侧路由实现，委托给宿主传入的 navigate
     */
    class DianDianFortunaRouter(
        private val navigate: (context: Context, scheme: String) -> Boolean
    ) : IRouter {
        /**
         * Exceptions from the host navigate function become false, so the SDK sees a failed
         * navigation and nothing is thrown to it.
         */
        override fun navigate(context: Context, schema: String): Boolean {
            return try {
                navigate.invoke(context, schema)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "navigate: failed, schema=$schema", e)
                false
            }
        }
    }

    /**
     * App 侧本地存储实现
     */
    class DianDianFortunaStorage(context: Context) : IStorage {
        private val preferences = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

        override fun getString(key: String, default: String): String {
            // The null fallback covers a null returned by SharedPreferences, so callers always
            // receive a non-null string.
            return preferences.getString(key, default) ?: default
        }

        override fun getInt(key: String, defaultValue: Int): Int {
            return preferences.getInt(key, defaultValue)
        }

        override fun putString(key: String, value: String) {
            // apply() commits to memory immediately and writes to disk asynchronously; the other
            // writers behave the same way.
            preferences.edit().putString(key, value).apply()
        }

        override fun putInt(key: String, value: Int) {
            preferences.edit().putInt(key, value).apply()
        }

        override fun remove(key: String) {
            preferences.edit().remove(key).apply()
        }
    }

    class DianDianFortunaToast : IToast {
        /**
         * Position and duration are ignored; every message uses the shared toast's default
         * presentation.
         */
        override fun showToast(message: String, position: ToastPosition, duration: Double) {
            CommonToast.showToast(message)
        }
    }

    /**
     * App 侧打点实现，仅输出日志
     */
    class DianDianFortunaTracker(
        private val isDebug: Boolean
    ) : ITracker {
        private val gson = Gson()

        override fun trackEvent(name: String, properties: Map<String, Any?>) {
            // Events are logged only in debug builds, with properties serialized to JSON;
            // otherwise they are discarded.
            if (isDebug){
                XHSLog.debugAppLog(TAG, "trackEvent: event=$name, params=${gson.toJson(properties)}")
            }
        }
    }

    /**
     * App 侧授权交互实现，将名称映射为 Android 权限数组后走已有权限申请流程。
     *
     * 映射来源优先级：
     * 1. ConfigCenter 远端下发的映射表（PERMISSION_MAPPING_CONFIG_KEY）
     * 2. 硬编码默认映射（DEFAULT_PERMISSION_MAPPING 兜底）
     *
     * 没有需要申请的权限时直接放行，不弹框。
     */
    class DianDianFortunaConsentInteraction(
        private val currentActivityProvider: () -> Activity?
    ) : IConsentInteraction {

        /**
         * Read once per instance, on the first resolvePermissions call, so later config changes
         * are not seen by that instance.
         */
        private val remoteMapping by lazy {
            getConfigValue(PERMISSION_MAPPING_CONFIG_KEY, PermissionMappingConfig()).mapping
        }

        /**
         * Returns null when the name is unmapped or no usable permission survives filtering. A
         * name present remotely with an empty list also yields null, because the default map is
         * consulted only when the remote entry is missing. On SDK 33, "location" from the defaults
         * (minSdk 23) keeps both location permissions.
         */
        private fun resolvePermissions(name: String): Array<String>? {
            val allPermissions = remoteMapping[name] ?: DEFAULT_PERMISSION_MAPPING[name] ?: return null
            val currentSdk = Build.VERSION.SDK_INT
            return allPermissions
                .filter { item -> !(currentSdk > item.maxSdk || currentSdk < item.minSdk) }
                .map { it.permission }
                .filter { it.isNotBlank() }
                .takeIf { it.isNotEmpty() }
                ?.toTypedArray()
        }

        /**
         * Null from resolvePermissions means nothing needs asking, so access is granted without a
         * dialog; with no current activity the request cannot be shown and is denied.
         */
        override suspend fun handle(permissionName: String, desc: String): Boolean {
            // 没有需要申请的权限，直接放行
            val permissions = resolvePermissions(permissionName) ?: return true
            val activity = currentActivityProvider() ?: return false
            // The permission flow is started on the main thread; immediate avoids a redispatch
            // when the caller is already there.
            return withContext(Dispatchers.Main.immediate) {

                suspendCancellableCoroutine { continuation ->

                    PermissionPreMapUtil.execWithPermission(
                        asContext = activity,
                        permission = permissions,
                        action = {
                            if (continuation.isActive) {
                                // The isActive check stops the continuation being resumed after
                                // cancellation or a second time.
                                continuation.resume(true)
                            }
                        },
                        denyCallBack = {
                            if (continuation.isActive) {
                                continuation.resume(false)
                            }
                        },
                    )
                }
            }
        }
    }
}
