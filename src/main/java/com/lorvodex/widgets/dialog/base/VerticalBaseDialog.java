/*
 * Adds timed enter and exit animations to a dialog. It plays a view Animation on dialogView and a
 * subclass-supplied DialogBaseAnimator on contentView, both using animDuration. While isEntering
 * or isExiting is true, touches are swallowed and the back key is ignored. Only the view
 * Animation's listeners set these flags, so the animator on contentView alone does not block
 * input. On exit, the real dismissal through superDismiss waits for the exit Animation to end, or
 * happens at once when there is none.
 */
package com.lorvodex.widgets.dialog.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.widgets.dialog.animation.DialogBaseAnimator;

public abstract class VerticalBaseDialog<T extends VerticalBaseDialog<T>> extends BaseDialog<T> {
    /**
     * Passed to both the view Animation, where it is milliseconds, and the content animator.
     */
    public long animDuration = 500;
    public boolean isEntering;//正在进入
    public boolean isExiting;//正在退出

    public Animation enterAnimation;
    public Animation exitAnimation;

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public View contentView;
    public DialogBaseAnimator enterAnimator;
    public DialogBaseAnimator exitAnimator;

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(event, this, VerticalBaseDialog.class, 60766);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Returning true marks the event as consumed, so nothing inside the dialog receives
        // touches mid-animation.
        if (isExiting || isEntering) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onBackPressed() {
        if (PatchProxy.proxyVoid0Para(this, VerticalBaseDialog.class, 60768)) {
            return;
        }
        if (isExiting || isEntering) {
            return;
        }
        super.onBackPressed();
    }

    public void dismissWithAnimation() {
        if (PatchProxy.proxyVoid0Para(this, VerticalBaseDialog.class, 60773)) {
            return;
        }
        if (exitAnimation != null) {
            exitAnimation.setDuration(animDuration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (PatchProxy.proxyVoid1Para(animation, this, getClass(), 60757)) {
                        return;
                    }
                    VerticalBaseDialog.this.isExiting = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (PatchProxy.proxyVoid1Para(animation, this, getClass(), 60759)) {
                        return;
                    }
                    VerticalBaseDialog.this.isExiting = false;
                    // The only dismissal on this path, so the dialog stays on screen until the
                    // exit animation has finished.
                    VerticalBaseDialog.this.superDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.dialogView.startAnimation(exitAnimation);
        } else {
            // Without an exit Animation the dialog is dismissed at once, yet the content animator
            // below is still started.
            superDismiss();
        }
        if (contentView != null) {
            // The factory is called twice; a null result keeps the exitAnimator already stored,
            // which must then be non-null before playOn.
            if (createExitAnimator() != null) {
                exitAnimator = createExitAnimator();
            }
            this.exitAnimator.setDuration(animDuration).playOn(contentView);
        }
    }

    /**
     * May return null to reuse the animator already held in exitAnimator.
     */
    public abstract DialogBaseAnimator createExitAnimator();

    public VerticalBaseDialog(Context context) {
        super(context);
    }

    public void showWithAnimation() {
        if (PatchProxy.proxyVoid0Para(this, VerticalBaseDialog.class, 60771)) {
            return;
        }
        // Without an enter Animation, isEntering is never set, so input is not blocked while the
        // content animator runs.
        if (enterAnimation != null) {
            enterAnimation.setDuration(animDuration);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (PatchProxy.proxyVoid1Para(animation, this, getClass(), 60747)) {
                        return;
                    }
                    VerticalBaseDialog.this.isEntering = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (PatchProxy.proxyVoid1Para(animation, this, getClass(), 60748)) {
                        return;
                    }
                    VerticalBaseDialog.this.isEntering = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.dialogView.startAnimation(enterAnimation);
        }
        if (contentView != null) {
            // As on exit, a null factory result falls back to the enterAnimator already stored.
            if (createEnterAnimator() != null) {
                enterAnimator = createEnterAnimator();
            }
            this.enterAnimator.setDuration(animDuration).playOn(contentView);
        }
    }

    public abstract DialogBaseAnimator createEnterAnimator();
}
