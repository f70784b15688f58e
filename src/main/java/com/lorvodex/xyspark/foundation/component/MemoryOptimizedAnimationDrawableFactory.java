/*
 * Builds Fresco AnimatedDrawable2 instances for animated images, reading the frame-cache kind and
 * the number of frames to prepare ahead from suppliers at build time. createDrawable unwraps the
 * image result, and createAnimationBackend assembles the parts in order: a drawable backend sized
 * to the image, its animation information, a bitmap frame cache picked by createBitmapFrameCache,
 * and a renderer over that cache. Only when the prepare count is positive does it add a
 * fixed-count preparation strategy and a preparer running on executorService. The resulting bitmap
 * backend is wrapped in an inactivity check driven by monotonicClock and scheduledExecutor.
 */
package com.lorvodex.xyspark.foundation.component;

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
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class MemoryOptimizedAnimationDrawableFactory extends ExperimentalBitmapAnimationDrawableFactory {
  public final AnimatedDrawableBackendProvider backendProvider;
  public final ScheduledExecutorService scheduledExecutor;
  public final ExecutorService executorService;
  public final MonotonicClock monotonicClock;
  public final PlatformBitmapFactory bitmapFactory;
  public final CountingMemoryCache<CacheKey, CloseableImage> memoryCache;

  /**
   * Picks the frame cache for each backend and is read on every createBitmapFrameCache call, so a
   * changed value affects only drawables built afterwards. Values 1 to 4 pick a cache; any other
   * value falls back to NoOpCache.
   */
  public final Supplier<Integer> frameCacheType;
  /**
   * Number of frames to prepare ahead, read once per backend in createAnimationBackend; zero or a
   * negative value turns preparation off.
   */
  public final Supplier<Integer> preparationCount;

  public MemoryOptimizedAnimationDrawableFactory(
      AnimatedDrawableBackendProvider backendProvider,
      ScheduledExecutorService scheduledExecutorService,
      ExecutorService executorService,
      MonotonicClock monotonicClock,
      PlatformBitmapFactory bitmapFactory,
      CountingMemoryCache<CacheKey, CloseableImage> memoryCache,
      Supplier<Integer> frameCacheType,
      Supplier<Integer> preparationCount) {
    // The same collaborators go to the superclass, with the trailing Boolean supplier fixed to
    // false; copies are kept in this class's fields for the builder methods below.
    super(backendProvider, scheduledExecutorService, executorService, monotonicClock, bitmapFactory,
        memoryCache, frameCacheType, preparationCount, Suppliers.BOOLEAN_FALSE);
    this.backendProvider = backendProvider;
    this.scheduledExecutor = scheduledExecutorService;
    this.executorService = executorService;
    this.monotonicClock = monotonicClock;
    this.bitmapFactory = bitmapFactory;
    this.memoryCache = memoryCache;
    this.frameCacheType = frameCacheType;
    this.preparationCount = preparationCount;
  }

  @Override
  public AnimatedDrawable2 createDrawable(CloseableImage closeableStaticBitmap) {
    // When the proxy reports the call as supported, its result is returned instead of running the
    // code below; every method here opens with the same early return.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(closeableStaticBitmap, this,
        MemoryOptimizedAnimationDrawableFactory.class, 9061);
    if (proxyResult.isSupported) {
      return (AnimatedDrawable2) proxyResult.result;
    }

    CloseableAnimatedImage closeableAnimatedImage = (CloseableAnimatedImage) closeableStaticBitmap;
    return new AnimatedDrawable2(createAnimationBackend(closeableAnimatedImage.getImageResult()));
  }

  private AnimatedDrawableBackend createBackend(AnimatedImageResult animatedImageResult) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(animatedImageResult, this,
        MemoryOptimizedAnimationDrawableFactory.class, 9064);
    if (proxyResult.isSupported) {
      return (AnimatedDrawableBackend) proxyResult.result;
    }

    final AnimatedImage image = animatedImageResult.getImage();

    // The bounds start at the origin and span the full image, so a 200x120 animation gives Rect(0,
    // 0, 200, 120).
    Rect bounds = new Rect(0, 0, image.getWidth(), image.getHeight());

    return backendProvider.get(animatedImageResult, bounds);
  }

  private AnimatedFrameCache createFrameCache(AnimatedImageResult animatedImageResult) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(animatedImageResult, this,
        MemoryOptimizedAnimationDrawableFactory.class, 9066);
    if (proxyResult.isSupported) {
      return (AnimatedFrameCache) proxyResult.result;
    }

    // Frames are keyed in the shared memoryCache by the result's hashCode, so results with
    // different hash codes keep their frames under different keys.
    return new AnimatedFrameCache(new AnimationFrameCacheKey(animatedImageResult.hashCode()), memoryCache);
  }

  private AnimationBackend createAnimationBackend(AnimatedImageResult animatedImageResult) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(animatedImageResult, this,
        MemoryOptimizedAnimationDrawableFactory.class, 9062);
    if (proxyResult.isSupported) {
      return (AnimationBackend) proxyResult.result;
    }

    AnimatedDrawableBackend animatedDrawableBackend = createBackend(animatedImageResult);

    // One information object goes to both the frame cache and the bitmap backend.
    AnimatedDrawableBackendAnimationInformation animatedDrawableBackendAnimationInformation = new AnimatedDrawableBackendAnimationInformation(animatedDrawableBackend);

    // The count is read once, so the frame cache, the preparation strategy and the preparer all
    // see the same value even if the supplier changes meanwhile.
    int prepareCount = preparationCount.get();

    BitmapFrameCache bitmapFrameCache = createBitmapFrameCache(animatedImageResult, prepareCount, animatedDrawableBackendAnimationInformation);

    // The renderer and the bitmap backend are built over the same bitmapFrameCache.
    AnimatedDrawableBackendFrameRenderer animatedDrawableBackendFrameRenderer = new AnimatedDrawableBackendFrameRenderer(bitmapFrameCache, animatedDrawableBackend);

    FixedNumberBitmapFramePreparationStrategy bitmapFramePreparationStrategy = null;
    BitmapFramePreparer bitmapFramePreparer = null;
    // With prepareCount 0, both stay null and the backend is built without preparation. With 3, a
    // strategy for three frames and a preparer are created.
    if (prepareCount > 0) {
      bitmapFramePreparationStrategy = new FixedNumberBitmapFramePreparationStrategy(prepareCount);

      bitmapFramePreparer = createFramePreparer(animatedDrawableBackendFrameRenderer);
    }

    final BitmapAnimationBackend bitmapAnimationBackend = new BitmapAnimationBackend(bitmapFactory, bitmapFrameCache, animatedDrawableBackendAnimationInformation, animatedDrawableBackendFrameRenderer, bitmapFramePreparationStrategy, bitmapFramePreparer);

    // The wrapper adds an inactivity check timed by monotonicClock and scheduled on
    // scheduledExecutor.
    return AnimationBackendDelegateWithInactivityCheck.createForBackend(bitmapAnimationBackend, monotonicClock, scheduledExecutor);
  }

  public final BitmapFrameCache createBitmapFrameCache(AnimatedImageResult animatedImageResult, int prepareCount, AnimatedDrawableBackendAnimationInformation animatedDrawableBackendAnimationInformation) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(animatedImageResult, new Integer(prepareCount),
        animatedDrawableBackendAnimationInformation, this, MemoryOptimizedAnimationDrawableFactory.class, 9065);
    if (proxyResult.isSupported) {
      return (BitmapFrameCache) proxyResult.result;
    }

    // NoOpCache stays for any type outside 1 to 4, such as 0 or 5.
    BitmapFrameCache bitmapFrameCache = new NoOpCache();

    // 1: frame cache with prefetch, 2: frame cache, 3: last frame only, 4: memory optimized cache
    switch (frameCacheType.get()) {
      case 1:
        // Types 1 and 2 both wrap a memoryCache-backed AnimatedFrameCache and differ only in the
        // boolean passed to FrescoFrameCache.
        bitmapFrameCache = new FrescoFrameCache(createFrameCache(animatedImageResult), true);
        break;
      case 2:
        bitmapFrameCache = new FrescoFrameCache(createFrameCache(animatedImageResult), false);
        break;
      case 3:
        bitmapFrameCache = new KeepLastFrameCache();
        break;
      case 4:
        // Only this cache type receives prepareCount and the animation information; type 4 with a
        // count of 3 builds MemoryOptimizedFrameCache(true, 3, info).
        bitmapFrameCache = new MemoryOptimizedFrameCache(true, prepareCount, animatedDrawableBackendAnimationInformation);
        break;
    }
    return bitmapFrameCache;
  }

  private BitmapFramePreparer createFramePreparer(BitmapFrameRenderer bitmapFrameRenderer) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(bitmapFrameRenderer, this,
        MemoryOptimizedAnimationDrawableFactory.class, 9063);
    if (proxyResult.isSupported) {
      return (BitmapFramePreparer) proxyResult.result;
    }

    // Frames are prepared as ARGB_8888 bitmaps at four bytes per pixel, so a 200x120 frame takes
    // 96,000 bytes; the work runs on executorService.
    return new DefaultBitmapFramePreparer(bitmapFactory, bitmapFrameRenderer, Bitmap.Config.ARGB_8888, executorService);
  }

}
