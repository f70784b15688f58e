/*
 * Morphs a button-shaped GradientDrawable from one look to another, changing its width, fill
 * color, stroke color and corner radius together over a single duration. Callers set the start and
 * end values through the setters and then call startAnimation. startAnimation reads those fields,
 * builds four animators and plays them as one AnimatorSet. The width animator's listener moves the
 * drawable's bounds by hand, while the other three drive setter methods by property name. When the
 * set ends, the registered OnAnimationEndListener is notified, and cancelAnimation stops the set
 * started last.
 */
package com.lorvodex.widgets.progressbtn;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lorvodex.robust.PatchProxy;

public class MorphingAnimation {

    /**
     * Null until startAnimation runs; each start replaces it with a newly built set.
     */
    public AnimatorSet animatorSet;
    public TextView textView;
    public StrokeGradientDrawable strokeDrawable;

    /**
     * Widths in pixels that the drawable's bounds move between; whichever is larger decides the
     * width listener's branch.
     */
    public int startWidth;
    public int duration;
    /**
     * Packed ARGB fill colors, blended channel by channel by ArgbEvaluator.
     */
    public int startColor;
    public int endColor;
    public int strokeStartColor;
    public int strokeEndColor;
    public int endWidth;
    /**
     * Largest inset in pixels on each side of the drawable; it grows from 0 to scale when
     * shrinking and falls from scale to 0 when growing.
     */
    public float scale;
    public float startRadius;
    public float endRadius;

    public OnAnimationEndListener endListener;

    public MorphingAnimation(TextView textView, StrokeGradientDrawable strokeDrawable) {
        this.textView = textView;
        this.strokeDrawable = strokeDrawable;
    }

    /**
     * All setters must run first, because the value ranges are fixed into the animators here; the
     * width listener, however, reads startWidth, endWidth and scale on every frame.
     */
    public void startAnimation() {
        // When PatchProxy reports the call as handled, the body is skipped; the same guard opens
        // most methods below.
        if (PatchProxy.proxyVoid0Para(this, MorphingAnimation.class, 65920)) {
            return;
        }


        ValueAnimator widthAnimation = ValueAnimator.ofInt(startWidth, endWidth);
        // The fill and radius animators target this GradientDrawable directly, while the stroke
        // animator goes through the wrapper so the stored stroke width is kept.
        final GradientDrawable drawable = strokeDrawable.getDrawable();

        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxyVoid1Para(animation, this, getClass(), 65864)) {
                    return;
                }

                Integer value = (int) animation.getAnimatedValue();
                int offset;
                int left;
                int right;

                // keep the drawable centered horizontally and inset it by a padding that follows the fraction
                if (startWidth > endWidth) {
                    // Shrinking example with startWidth 400, endWidth 100 and scale 10: value 250
                    // at fraction 0.5 gives a half-difference of 75, so left is 75 and right is
                    // 325, then an inset of 5, giving bounds (80, 5, 320, height - 5).
                    offset = (startWidth - value) / 2;
                    left = offset;
                    right = startWidth - offset;
                    // offset is reused: from here on it holds the inset, not the half-width
                    // difference.
                    offset = (int) (animation.getAnimatedFraction() * scale);
                } else {
                    // When growing, the final frame has value equal to endWidth and an inset of
                    // scale - scale = 0, so the bounds end at (0, 0, endWidth, height).
                    offset = (endWidth - value) / 2;
                    left = offset;
                    right = endWidth - offset;
                    offset = (int) (scale - animation.getAnimatedFraction() * scale);
                }

                // The vertical extent follows the TextView's current height on each frame, inset
                // equally at top and bottom.
                drawable.setBounds(left + offset, offset, right - offset, textView.getHeight() - offset);
            }
        });

        // ObjectAnimator calls GradientDrawable.setColor by property name; ArgbEvaluator blends
        // each channel separately instead of interpolating the packed int.
        ValueAnimator colorAnimation = ObjectAnimator.ofInt(drawable, "color", startColor, endColor);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        // Drives StrokeGradientDrawable.setStrokeColor, which re-applies the stroke with the
        // stored width on every frame.
        ValueAnimator strokeAnimation = ObjectAnimator.ofInt(strokeDrawable, "strokeColor", strokeStartColor, strokeEndColor);
        strokeAnimation.setEvaluator(new ArgbEvaluator());
        ObjectAnimator animator = ObjectAnimator.ofFloat(drawable, "cornerRadius", startRadius, endRadius);
        animatorSet = new AnimatorSet();
        // The set's duration overrides each child's, so all four changes start and finish
        // together.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(widthAnimation, colorAnimation, strokeAnimation, animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (PatchProxy.proxyVoid1Para(animator, this, getClass(), 65889)) {
                    return;
                }

                // A null listener is allowed, and the end then goes unreported.
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();

    }

    /**
     * Takes effect at the next startAnimation; a running set keeps the duration it started with.
     */
    public void setDuration(int duration) {
        if (PatchProxy.proxyVoid1Para(new Integer(duration), this, MorphingAnimation.class, 65901)) {
            return;
        }

        this.duration = duration;
    }

    public void setStartColor(int startColor) {
        if (PatchProxy.proxyVoid1Para(new Integer(startColor), this, MorphingAnimation.class, 65909)) {
            return;
        }

        this.startColor = startColor;
    }

    public void setStartRadius(float startRadius) {
        if (PatchProxy.proxyVoid1Para(new Float(startRadius), this, MorphingAnimation.class, 65914)) {
            return;
        }

        this.startRadius = startRadius;
    }

    public void setStrokeStartColor(int strokeStartColor) {
        if (PatchProxy.proxyVoid1Para(new Integer(strokeStartColor), this, MorphingAnimation.class, 65912)) {
            return;
        }

        this.strokeStartColor = strokeStartColor;
    }

    public void setStartWidth(int startWidth) {
        if (PatchProxy.proxyVoid1Para(new Integer(startWidth), this, MorphingAnimation.class, 65905)) {
            return;
        }

        this.startWidth = startWidth;
    }

    /**
     * The listener is read only when the set ends, so one set after startAnimation is still
     * notified.
     */
    public void setEndListener(OnAnimationEndListener endListener) {
        if (PatchProxy.proxyVoid1Para(endListener, this, MorphingAnimation.class, 65903)) {
            return;
        }

        this.endListener = endListener;
    }

    /**
     * Also reaches a running animation, since the width listener reads this field on every frame.
     */
    public void setScale(float scale) {
        if (PatchProxy.proxyVoid1Para(new Float(scale), this, MorphingAnimation.class, 65917)) {
            return;
        }

        this.scale = scale;
    }

    public void setEndColor(int endColor) {
        if (PatchProxy.proxyVoid1Para(new Integer(endColor), this, MorphingAnimation.class, 65910)) {
            return;
        }

        this.endColor = endColor;
    }

    public void setEndRadius(float endRadius) {
        if (PatchProxy.proxyVoid1Para(new Float(endRadius), this, MorphingAnimation.class, 65916)) {
            return;
        }

        this.endRadius = endRadius;
    }

    public void setStrokeEndColor(int strokeEndColor) {
        if (PatchProxy.proxyVoid1Para(new Integer(strokeEndColor), this, MorphingAnimation.class, 65913)) {
            return;
        }

        this.strokeEndColor = strokeEndColor;
    }

    public void setEndWidth(int endWidth) {
        if (PatchProxy.proxyVoid1Para(new Integer(endWidth), this, MorphingAnimation.class, 65906)) {
            return;
        }

        this.endWidth = endWidth;
    }

    public void cancelAnimation() {
        if (PatchProxy.proxyVoid0Para(this, MorphingAnimation.class, 65918)) {
            return;
        }

        // animatorSet is null until startAnimation has run, so calling this earlier does nothing.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
