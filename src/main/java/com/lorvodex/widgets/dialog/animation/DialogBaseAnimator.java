package com.lorvodex.widgets.dialog.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Plays a subclass's animator on a dialog's content view for the set duration.
 */
public abstract class DialogBaseAnimator {
    public long duration = 500;

    public abstract Animator createAnimator(View view);

    public DialogBaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void playOn(View view) {
        Animator animator = createAnimator(view);
        animator.setDuration(duration);
        animator.start();
    }
}
