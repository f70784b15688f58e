/*
 * Holds the process-wide modules that the host supplies and the library looks up at run time. The
 * host calls setModules with the five required modules and any optional ones. Until then, the
 * getters for the required modules throw, while the optional ones return their default objects.
 * Each reference is volatile, so a module set on one thread is visible to readers on others. The
 * input bar module is assigned on its own, apart from setModules, and is read through
 * inputBarPlatform.
 */
package com.lorvodex.dots.api

import com.lorvodex.dots.input.platform.InputBarPlatformModule

import com.lorvodex.dots.log.DefaultDotsLogger
import com.lorvodex.dots.log.DotsLogger

object DotsModuleCenter {
    /** Callers reach the modules through `DotsModuleCenter.instance`; it is this object. */
    val instance: DotsModuleCenter get() = this

    /**
     * This and the next four references stay null until setModules runs; their public getters
     * throw instead of returning null.
     */
    @Volatile
    private var accountModuleRef: DotsAccountModule? = null

    @Volatile
    private var dataSourceModuleRef: DotsDataSourceModule? = null

    @Volatile
    private var streamModuleRef: DotsStreamModule? = null

    @Volatile
    private var convertModuleRef: DotsConvertModule? = null

    @Volatile
    private var renderModuleRef: DotsRenderModule? = null

    /**
     * The optional modules start from default objects, so their getters never throw, even before
     * setModules runs.
     */
    @Volatile
    private var loggerRef: DotsLogger = DefaultDotsLogger

    @Volatile
    private var configModuleRef: DotsConfigModule = DefaultDotsConfigModule

    @Volatile
    private var routerModuleRef: DotsRouterModule = DefaultDotsRouterModule

    @Volatile
    private var rnModuleRef: DotsRNModule = DefaultDotsRNModule

    @Volatile
    private var sparkModuleRef: DotsSparkModule = DefaultDotsSparkModule

    @Volatile
    private var appAbilityModuleRef: DotsAppAbilityModule = DefaultDotsAppAbilityModule

    @Volatile
    private var apmModuleRef: DotsAPMModule = DefaultDotsAPMModule

    /**
     * Overwrites all twelve references on every call. Calling it again with an optional argument
     * left out resets that module to its default, not to the value set earlier.
     */
    fun setModules(
        accountModule: DotsAccountModule,
        dataSourceModule: DotsDataSourceModule,
        streamModule: DotsStreamModule,
        convertModule: DotsConvertModule,
        renderModule: DotsRenderModule,
        logger: DotsLogger = DefaultDotsLogger,
        configModule: DotsConfigModule = DefaultDotsConfigModule,
        routerModule: DotsRouterModule = DefaultDotsRouterModule,
        rnModule: DotsRNModule = DefaultDotsRNModule,
        sparkModule: DotsSparkModule = DefaultDotsSparkModule,
        appAbilityModule: DotsAppAbilityModule = DefaultDotsAppAbilityModule,
        apmModule: DotsAPMModule = DefaultDotsAPMModule
    ) {
        accountModuleRef = accountModule
        dataSourceModuleRef = dataSourceModule
        streamModuleRef = streamModule
        convertModuleRef = convertModule
        renderModuleRef = renderModule
        loggerRef = logger
        configModuleRef = configModule
        routerModuleRef = routerModule
        rnModuleRef = rnModule
        sparkModuleRef = sparkModule
        appAbilityModuleRef = appAbilityModule
        apmModuleRef = apmModule
    }

    /**
     * Throws UninitializedPropertyAccessException with a lateinit-style message when setModules
     * has not run yet.
     */
    val accountModule: DotsAccountModule
        get() = accountModuleRef
            ?: throw UninitializedPropertyAccessException("lateinit property accountModule has not been initialized")

    val dataSourceModule: DotsDataSourceModule
        get() = dataSourceModuleRef
            ?: throw UninitializedPropertyAccessException("lateinit property dataSourceModule has not been initialized")

    val streamModule: DotsStreamModule
        get() = streamModuleRef
            ?: throw UninitializedPropertyAccessException("lateinit property streamModule has not been initialized")

    val convertModule: DotsConvertModule
        get() = convertModuleRef
            ?: throw UninitializedPropertyAccessException("lateinit property convertModule has not been initialized")

    val renderModule: DotsRenderModule
        get() = renderModuleRef
            ?: throw UninitializedPropertyAccessException("lateinit property renderModule has not been initialized")

    val logger: DotsLogger
        get() = loggerRef

    val configModule: DotsConfigModule
        get() = configModuleRef

    val routerModule: DotsRouterModule
        get() = routerModuleRef

    val rnModule: DotsRNModule
        get() = rnModuleRef

    val sparkModule: DotsSparkModule
        get() = sparkModuleRef

    val appAbilityModule: DotsAppAbilityModule
        get() = appAbilityModuleRef

    val apmModule: DotsAPMModule
        get() = apmModuleRef

    /**
     * Lets callers test for the account module without triggering the exception that accountModule
     * throws.
     */
    val hasAccountModule: Boolean
        get() = accountModuleRef != null

    /**
     * True only when all five required references are set; the optional modules always count as
     * present because they start with defaults.
     */
    fun isReady(): Boolean = accountModuleRef != null && dataSourceModuleRef != null && streamModuleRef != null &&
        convertModuleRef != null && renderModuleRef != null

    /** The input bar's platform module; the host sets it before an input bar with features is created. */
    @Volatile
    var inputBarPlatformModule: InputBarPlatformModule? = null

    /**
     * Non-null access to inputBarPlatformModule; throws until the host assigns it.
     */
    fun inputBarPlatform(): InputBarPlatformModule = inputBarPlatformModule
        ?: throw UninitializedPropertyAccessException("lateinit property inputBarPlatformModule has not been initialized")
}
