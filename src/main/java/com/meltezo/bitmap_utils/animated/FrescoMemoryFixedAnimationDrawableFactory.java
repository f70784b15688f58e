/*
 * Builds Fresco animated drawables whose frame caching and frame prefetching are chosen at runtime
 * by two integer suppliers. createDrawable casts the image to CloseableAnimatedImage and passes
 * its result to createAnimationBackend. That method builds a full-size drawable backend and reads
 * the frame count once. It uses that one count both to pick the frame cache in
 * createBitmapFrameCache and to decide whether frames are prepared ahead. The finished
 * BitmapAnimationBackend is wrapped in an inactivity-check delegate driven by the clock and the
 * scheduled executor. The constructor forwards every dependency to the superclass and keeps its
 * own copies in the public fields the helpers read.
 */
package com.meltezo.bitmap_utils.animated;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Supplier;
import com.facebook.common.internal.Suppliers;
import com.facebook.common.time.MonotonicClock;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegateWithInactivityCheck;
import com.facebook.fresco.animation.bitmap.BitmapAnimationBackend;
import com.facebook.fresco.animation.bitmap.BitmapFrameCache;
import com.facebook.fresco.animation.bitmap.BitmapFrameRenderer;
import com.facebook.fresco.animation.bitmap.cache.AnimationFrameCacheKey;
import com.facebook.fresco.animation.bitmap.cache.FrescoFrameCache;
import com.facebook.fresco.animation.bitmap.cache.KeepLastFrameCache;
import com.facebook.fresco.animation.bitmap.cache.NoOpCache;
import com.facebook.fresco.animation.bitmap.preparation.BitmapFramePreparer;
import com.facebook.fresco.animation.bitmap.preparation.DefaultBitmapFramePreparer;
import com.facebook.fresco.animation.bitmap.preparation.FixedNumberBitmapFramePreparationStrategy;
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendAnimationInformation;
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendFrameRenderer;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.factory.ExperimentalBitmapAnimationDrawableFactory;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableBackend;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendProvider;
import com.facebook.imagepipeline.animated.impl.AnimatedFrameCache;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.meltezo.bitmap_utils.animated.cache.FrescoMemoryFixedFrameCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class FrescoMemoryFixedAnimationDrawableFactory extends ExperimentalBitmapAnimationDrawableFactory {

    public final AnimatedDrawableBackendProvider backendProvider;
    public final ScheduledExecutorService scheduledExecutor;
    public final ExecutorService executorService;
    public final MonotonicClock clock;
    public final PlatformBitmapFactory bitmapFactory;

    public final CountingMemoryCache<CacheKey, CloseableImage> memoryCache;
    public final Supplier<Integer> cacheTypeSupplier;
    public final Supplier<Integer> frameCountSupplier;

    /**
     * Suppliers.BOOLEAN_FALSE fills the superclass's last parameter, which has no matching
     * argument in this constructor.
     */
    public FrescoMemoryFixedAnimationDrawableFactory(AnimatedDrawableBackendProvider backendProvider, ScheduledExecutorService scheduledExecutorService, ExecutorService executorService, MonotonicClock clock, PlatformBitmapFactory bitmapFactory, CountingMemoryCache<CacheKey, CloseableImage> memoryCache, Supplier<Integer> cacheTypeSupplier, Supplier<Integer> frameCountSupplier) {
        super(backendProvider, scheduledExecutorService, executorService, clock, bitmapFactory, memoryCache, cacheTypeSupplier, frameCountSupplier, Suppliers.BOOLEAN_FALSE);
        this.backendProvider = backendProvider;
        this.scheduledExecutor = scheduledExecutorService;
        this.executorService = executorService;
        this.clock = clock;
        this.bitmapFactory = bitmapFactory;
        this.memoryCache = memoryCache;
        this.cacheTypeSupplier = cacheTypeSupplier;
        this.frameCountSupplier = frameCountSupplier;
    }

    /**
     * The bounds always span the whole image, from (0,0) to its width and height, so a 320x240
     * image gets a 320x240 rendering area.
     */
    private AnimatedDrawableBackend createBackend(AnimatedImageResult animatedImageResult) {
        AnimatedImage image = animatedImageResult.getImage();
        Rect bounds = new Rect(0, 0, image.getWidth(), image.getHeight());
        return this.backendProvider.get(animatedImageResult, bounds);
    }

    /**
     * The cache key is built only from the result's hashCode, so two results with the same hash
     * code share frame entries in memoryCache.
     */
    private AnimatedFrameCache createFrameCache(AnimatedImageResult animatedImageResult) {
        return new AnimatedFrameCache(new AnimationFrameCacheKey(animatedImageResult.hashCode()), this.memoryCache);
    }

    private AnimationBackend createAnimationBackend(AnimatedImageResult animatedImageResult) {
        AnimatedDrawableBackend animatedDrawableBackend = this.createBackend(animatedImageResult);
        AnimatedDrawableBackendAnimationInformation animationInformation = new AnimatedDrawableBackendAnimationInformation(animatedDrawableBackend);
        // The count is read once here so the frame cache and the preparation strategy below see
        // the same value, even if the supplier changes between calls.
        int frameCount = this.frameCountSupplier.get();
        BitmapFrameCache bitmapFrameCache = this.createBitmapFrameCache(animatedImageResult, frameCount, animationInformation);
        AnimatedDrawableBackendFrameRenderer frameRenderer = new AnimatedDrawableBackendFrameRenderer(bitmapFrameCache, animatedDrawableBackend);

        FixedNumberBitmapFramePreparationStrategy frameCountStrategy = null;
        BitmapFramePreparer framePreparer = null;
        // With a count of zero or less, both stay null, so the backend gets no strategy or
        // preparer and no frames are rendered ahead. With a count of 3, a fixed-number strategy
        // for 3 frames is paired with a preparer.
        if (frameCount > 0) {
            frameCountStrategy = new FixedNumberBitmapFramePreparationStrategy(frameCount);
            framePreparer = createFramePreparer(frameRenderer);
        }

        BitmapAnimationBackend bitmapAnimationBackend = new BitmapAnimationBackend(bitmapFactory,
                bitmapFrameCache,
                animationInformation,
                frameRenderer,
                frameCountStrategy, // bitmapFramePreparationStrategy
                framePreparer);

        // The returned delegate wraps the bitmap backend and uses clock and scheduledExecutor to
        // track inactivity.
        return AnimationBackendDelegateWithInactivityCheck.createForBackend(
                bitmapAnimationBackend,
                clock,
                scheduledExecutor);
    }

    @Override
    public AnimatedDrawable2 createDrawable(CloseableImage image) {
        // Any image that is not a CloseableAnimatedImage makes this cast throw ClassCastException.
        CloseableAnimatedImage animatedImage = (CloseableAnimatedImage) image;
        return new AnimatedDrawable2(this.createAnimationBackend(animatedImage.getImageResult()));
    }

    public final BitmapFrameCache createBitmapFrameCache(AnimatedImageResult animatedImageResult, int frameCount, AnimatedDrawableBackendAnimationInformation animationInformation) {
        int type = this.cacheTypeSupplier.get();
        // Types 1 and 2 both back frames with memoryCache through an AnimatedFrameCache and differ
        // only in FrescoFrameCache's boolean flag. Type 3 keeps a KeepLastFrameCache, and type 4
        // builds FrescoMemoryFixedFrameCache from frameCount and the animation information. 0 or
        // any other value, such as -1 or 7, falls back to NoOpCache.
        switch (type) {
            case 1:
                return new FrescoFrameCache(this.createFrameCache(animatedImageResult), true);
            case 2:
                return new FrescoFrameCache(this.createFrameCache(animatedImageResult), false);
            case 3:
                return new KeepLastFrameCache();
            case 4:
                return new FrescoMemoryFixedFrameCache(true, frameCount , animationInformation);
            case 0:
            default:
                return new NoOpCache();
        }
    }

    private BitmapFramePreparer createFramePreparer(BitmapFrameRenderer frameRenderer) {
        // Prepared frames are ARGB_8888 bitmaps from bitmapFactory, rendered through frameRenderer
        // with executorService.
        return new DefaultBitmapFramePreparer(this.bitmapFactory, frameRenderer, Bitmap.Config.ARGB_8888, this.executorService);
    }

}
