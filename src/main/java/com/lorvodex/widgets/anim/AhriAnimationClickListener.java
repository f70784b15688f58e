/*
 * Toggles the animation on click: a selected view plays the cancel file and an unselected one
 * plays the main file, then the click is forwarded to animRes.onClickListener if set.
 */
package com.lorvodex.widgets.anim;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvodex.robust.PatchProxy;

public class AhriAnimationClickListener implements View.OnClickListener {
    public AhriAnimation host;
    public LottieAnimationView animationView;
    public Context context;
    public Anim animRes;

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxyVoid1Para(v, this, AhriAnimationClickListener.class, 58021)) {
            return;
        }
        // All four fields must be assigned before the first click; none is checked for null.
        String lottieJsonName = animationView.isSelected() ? animRes.res.cancelFile : animRes.res.lottieFile;
        host.loadAnimation(context, animationView, lottieJsonName);
        if (animRes.onClickListener != null) {
            animRes.onClickListener.onClick(v);
        }
    }
}
