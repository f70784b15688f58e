/*
 * Builds one shared DrawableFactory for animated images on first request and returns that same
 * instance afterwards. The lazy block reads the pipeline factory, pipeline config, bitmap memory
 * cache and decode executor from Fresco, so Fresco must be initialized before
 * xhs_getFactoryInstance is first called.
 */
package com.meltezo.bitmap_utils.animated

import com.facebook.common.executors.DefaultSerialExecutorService
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.internal.Supplier
import com.facebook.common.time.RealtimeSinceBootClock
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendProvider
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil
import com.facebook.imagepipeline.core.ImagePipelineConfigInterface
import com.facebook.imagepipeline.drawable.DrawableFactory

private val factoryLazy = lazy {
    val imagePipelineFactory = Fresco.getImagePipelineFactory()

    val imagePipeline = Fresco.getImagePipeline()
    val imagePipelineConfig = imagePipeline.config

    FrescoMemoryFixedAnimationDrawableFactory(
        createBackendProviderFor(imagePipelineConfig),
        UiThreadImmediateExecutorService.getInstance(),
        DefaultSerialExecutorService(
            imagePipelineConfig.executorSupplier
                .forDecode()
        ),
        RealtimeSinceBootClock.get(),
        imagePipelineFactory.getPlatformBitmapFactory(),
        imagePipelineFactory.bitmapCountingMemoryCache,
        Supplier { 4 },
        Supplier { 2 }
    )
}

@Suppress("FunctionName")
fun xhs_getFactoryInstance(): DrawableFactory {
    // Kotlin's lazy initializes under a lock by default, so concurrent first calls still build a
    // single factory.
    return factoryLazy.value
}

/**
 * Each animated result and its bounds get a new backend; whether frames are downscaled to the
 * drawable size follows the pipeline config's experiment flag.
 */
private fun createBackendProviderFor(pipelineConfig: ImagePipelineConfigInterface): AnimatedDrawableBackendProvider =
    AnimatedDrawableBackendProvider { animatedImageResult, rect ->
        AnimatedDrawableBackendImpl(
            AnimatedDrawableUtil(),
            animatedImageResult, rect, pipelineConfig.experiments.shouldDownscaleFrameToDrawableDimensions()
        )
    }
