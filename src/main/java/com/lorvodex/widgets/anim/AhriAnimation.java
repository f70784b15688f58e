/*
 * Plays a Lottie animation from the assets folder on a given LottieAnimationView, through the
 * single instance held by LazyHolder. loadAnimation cancels any load still stored in the view's
 * tag, starts an asynchronous load and stores its Cancellable in the tag. When the composition
 * arrives, it flips the view's selected state and plays it.
 */
package com.lorvodex.widgets.anim;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.lorvodex.robust.PatchProxy;

public class AhriAnimation {

    private AhriAnimation() {
    }

    public void loadAnimation(Context context, final LottieAnimationView animationView, String lottiefile) {
        if (PatchProxy.proxyVoid3Para(context, animationView, lottiefile, this, AhriAnimation.class, 58074)) {
            return;
        }
        // A null view or an empty file name returns before touching the tag, so a load already in
        // progress keeps running.
        if (animationView == null || TextUtils.isEmpty(lottiefile)) {
            return;
        }

        // clear first
        Object object = animationView.getTag();
        if (object != null && object instanceof Cancellable) {
            ((Cancellable) object).cancel();
        }

        Cancellable cancellable = LottieComposition.Factory.fromAssetFileName(context, lottiefile, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if (PatchProxy.proxyVoid1Para(composition, this, getClass(), 58044)) {
                    return;
                }
                // Selection flips only when a composition loads, so a cancelled load leaves it
                // unchanged; AhriAnimationClickListener reads this state to pick the next file.
                animationView.setSelected(!animationView.isSelected());
                animationView.setComposition(composition);
                animationView.playAnimation();
            }
        });

        animationView.setTag(cancellable);
    }

    public static class LazyHolder {
        public static final AhriAnimation INSTANCE = new AhriAnimation();
    }
}
