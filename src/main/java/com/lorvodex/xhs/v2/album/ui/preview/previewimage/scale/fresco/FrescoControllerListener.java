/*
 * Listens for Fresco image loads and makes animated images loop by hand. Once the final image is
 * set, an AnimatedDrawable2 gets a frame listener that jumps back to frame 0 whenever the last
 * frame is reached.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.fresco;

import android.graphics.drawable.Animatable;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lorvodex.robust.PatchProxy;

/**
* 负责Fresco 加载图片相关事件的监听
 */
public class FrescoControllerListener extends BaseControllerListener<ImageInfo> {

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        if (PatchProxy.proxyVoid3Para(id, imageInfo, animatable, this, FrescoControllerListener.class, 8048)) {
            return;
        }

        // The base handling runs first. The looping listener is attached only to AnimatedDrawable2
        // results, so still images and other Animatable types pass through unchanged.
        super.onFinalImageSet(id, imageInfo, animatable);
        if (animatable instanceof AnimatedDrawable2) {
            ((AnimatedDrawable2 ) animatable).setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {

                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {

                }

                @Override
                public void onAnimationReset(AnimatedDrawable2 drawable) {

                }

                @Override
                public void onAnimationRepeat(AnimatedDrawable2 drawable) {

                }

                // The only callback with a body; start, stop, reset and repeat events are ignored.
                // For a drawable with 10 frames, reaching frame 9 jumps back to frame 0.
                @Override
                public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                    if (PatchProxy.proxyVoid2Para(drawable, new Integer(frameNumber), this, getClass(), 8032)) {
                        return;
                    }

                    // Guards against a null drawable before its frame count is read.
                    if (drawable == null) {
                        return;
                    }
                    // Triggers once frameNumber reaches getFrameCount() - 1. If it is 0 or less, every frame
                    // triggers it.
                    if (frameNumber >= drawable.getFrameCount() - 1) {
                        //循环播放
                        drawable.jumpToFrame(0);
                    }
                }
            });
        }
    }
}
