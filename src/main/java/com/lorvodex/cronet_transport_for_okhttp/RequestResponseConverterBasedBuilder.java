/*
 * Abstract builder that collects an engine, a redirect strategy and an optional upload thread
 * count. build fills in defaults, chooses the upload executor and assembles a
 * RequestResponseConverter, which the subclass's create3 turns into the final object. Both static
 * pools are created at class load and shared by every builder that does not set its own thread
 * count.
 */
package com.lorvodex.cronet_transport_for_okhttp;

import com.google.common.base.Preconditions;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.config.DowngradeWaterLevel;
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor;
import com.lorvodex.thread_lib.thread_pool.XYExecutors;

import java.util.concurrent.ExecutorService;

import org.chromium.net.CronetEngine;

/**
 * SubBuilderT is the concrete subclass, so self can be returned with its exact type.
 */
public abstract class RequestResponseConverterBasedBuilder<SubBuilderT extends RequestResponseConverterBasedBuilder<?, ? extends ObjectBeingBuiltT>, ObjectBeingBuiltT> {
    /**
     * Sized from CronetUtils.getConcurrencyLimit when the class loads.
     */
    public static final ExecutorService uploadExecutor = createUploadExecutor(CronetUtils.getConcurrencyLimit());
    /**
     * Passed to RequestBodyConverterImpl on every build to read request bodies.
     */
    public static final ExecutorService bodyReaderExecutor = XYExecutors.newCachedPool("cro_body_reader");
    public final CronetEngine engine;
    public final SubBuilderT self;
    public RedirectStrategy redirectStrategy = null;

    /**
     * 0 means the shared uploadExecutor is used.
     */
    public int uploadThreadCount = 0;

    public abstract ObjectBeingBuiltT create3(RequestResponseConverter requestResponseConverter);

    public RequestResponseConverterBasedBuilder(CronetEngine engine, Class<SubBuilderT> builderSubts) {
        this.engine = Preconditions.checkNotNull(engine);
        // Throws IllegalArgumentException unless the runtime class equals builderSubts, which
        // keeps the unchecked cast to SubBuilderT valid.
        Preconditions.checkArgument(getClass().equals(builderSubts));
        this.self = (SubBuilderT) this;
    }

    public static ExecutorService createUploadExecutor(int i) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(i), null,
                RequestResponseConverterBasedBuilder.class, 31602);
        if (result.isSupported) {
            return (ExecutorService) result.result;
        }
        // A limit of 0 or less falls back to 6 threads; for example, 4 gives a 4-thread pool.
        LightThreadPoolExecutor<Runnable> fixedPool = XYExecutors.newFixedPool("cro_upload", i > 0 ? i : 6);
        fixedPool.configDowngrade(1, 2, 1L, DowngradeWaterLevel.WATER_LEVEL_COMPLETE);
        return fixedPool;
    }

    public final ObjectBeingBuiltT build() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, RequestResponseConverterBasedBuilder.class, 31608);
        if (result.isSupported) {
            return (ObjectBeingBuiltT) result.result;
        }
        // The default is stored in the field, so later builds reuse it.
        if (redirectStrategy == null) {
            redirectStrategy = RedirectStrategy.defaultStrategy();
        }
        ExecutorService executorService = uploadExecutor;
        // Every build with a positive count creates a new pool rather than reusing one.
        if (uploadThreadCount > 0) {
            executorService = XYExecutors.newFixedPool("cro_upload2", uploadThreadCount);
            // Downgrade settings are applied only when the pool is a LightThreadPoolExecutor.
            if (executorService instanceof LightThreadPoolExecutor) {
                ((LightThreadPoolExecutor) executorService).configDowngrade(1, 2, 1L, DowngradeWaterLevel.WATER_LEVEL_COMPLETE);
            }
        }
        return create3(new RequestResponseConverter(engine, executorService, RequestBodyConverterImpl.create(bodyReaderExecutor), new ResponseConverter(), redirectStrategy));
    }

    public void setUploadThreadCount(int i) {
        if (PatchProxy.proxyVoid1Para(new Integer(i), this, RequestResponseConverterBasedBuilder.class, 31607)) {
            return;
        }
        // Values of 0 or less are ignored, so this setter cannot switch back to the shared pool.
        if (i > 0) {
            this.uploadThreadCount = i;
        }
    }
}
