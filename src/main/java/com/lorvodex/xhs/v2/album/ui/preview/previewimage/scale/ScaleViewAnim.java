/*
 * Holds the fixed parameters of one scale animation (target view, anchor, start and end scales,
 * start and end points, duration), all gathered by the nested Builder. A caller creates a Builder
 * with view, anchor and start scale, optionally sets points and end scale, calls build(), then
 * start(), which hands the finished object to the view through setAnimation. The static easeOut
 * turns elapsed time into a decelerating value for interpolation. Each patched method first offers
 * the call to PatchProxy and returns the proxy's result instead when it reports the call as
 * supported.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale;

import android.graphics.PointF;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 一次缩放动画的参数，由 Builder 构建
 */
public class ScaleViewAnim {
    public final ScaleViewAbs view;
    public final PointF anchorPoint;
    public final float startScale;
    public final float endScale;
    public final PointF endPoint;
    public final PointF startPoint;
    public final long duration;
    /**
     * Stamped when the object is constructed, that is at build() and not at start(), so any gap
     * between the two calls counts as elapsed time.
     */
    public final long startTime = System.currentTimeMillis();


    public static float easeOut(long time, float start, long duration) {
        PatchProxyResult result = PatchProxy.proxy3Para(new Long(time), new Float(start), new Long(duration), null,
                ScaleViewAnim.class, 7972);
        if (result.isSupported) {
            return (Float) result.result;
        }

        // Computes start * f * (2 - f), where f is the elapsed fraction of duration: 0 at f = 0,
        // start at f = 1, steepest at the beginning. For time 250, duration 500 and start 10, f =
        // 0.5 and the result is 10 * 0.5 * 1.5 = 7.5. Time is not clamped, so f beyond 1 makes the
        // value fall back from start.
        float f = ((float) time) / ((float) duration);
        return (((-start) * f) * (f - 2.0f));
    }

    public long getDuration() {
        return this.duration;
    }

    public float getEndScale() {
        return this.endScale;
    }

    public float getStartScale() {
        return this.startScale;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public PointF getStartPoint() {
        return this.startPoint;
    }

    public PointF getEndPoint() {
        return this.endPoint;
    }

    public PointF getAnchorPoint() {
        return this.anchorPoint;
    }

    public void start() {
        if (PatchProxy.proxyVoid0Para(this, ScaleViewAnim.class, 7971)) {
            return;
        }
        this.view.setAnimation(this);
    }

    /**
     * The point fields take the Builder's own PointF objects rather than copies, so changing a
     * Builder after build() also changes the built animation.
     */
    private ScaleViewAnim(Builder builder) {
        this.duration = Builder.takeDuration(builder);
        this.view = Builder.takeView(builder);
        this.startPoint = Builder.takeStartPoint(builder);
        this.anchorPoint = Builder.takeAnchorPoint(builder);
        this.startScale = Builder.takeStartScale(builder);
        this.endScale = builder.endScale;
        this.endPoint = Builder.takeEndPoint(builder);
    }

    public static class Builder {
        public float endScale;
        public final ScaleViewAbs view;
        public float startScale;
        public long duration = 500L;
        public final PointF startPoint = new PointF();
        public final PointF anchorPoint = new PointF();
        public final PointF endPoint = new PointF();

        /**
         * Copies the anchor's coordinates, so later changes to the caller's PointF do not reach
         * the builder. End scale defaults to the start scale, meaning no scale change unless
         * setScaleAndPoints is called, and both points default to (0, 0).
         */
        public Builder(ScaleViewAbs view, PointF anchor, float startScale) {
            this.view = view;
            anchorPoint.set(anchor.x, anchor.y);
            this.startScale = startScale;
            this.endScale = startScale;
        }

        public Builder setPoints(PointF start, PointF end) {
            PatchProxyResult result = PatchProxy.proxy2Para(start, end, this, Builder.class, 7940);
            if (result.isSupported) {
                return (Builder) result.result;
            }

            endPoint.set(end.x, end.y);
            startPoint.set(start.x, start.y);
            return this;
        }

        public Builder setScaleAndPoints(float endScale, PointF start, PointF end) {
            PatchProxyResult result = PatchProxy.proxy3Para(new Float(endScale), start, end, this, Builder.class, 7942);
            if (result.isSupported) {
                return (Builder) result.result;
            }

            this.endScale = endScale;
            return setPoints(start, end);
        }

        public static long takeDuration(Builder builder) {
            return builder.duration;
        }

        public static ScaleViewAbs takeView(Builder builder) {
            return builder.view;
        }

        public static PointF takeStartPoint(Builder builder) {
            return builder.startPoint;
        }

        public static PointF takeAnchorPoint(Builder builder) {
            return builder.anchorPoint;
        }

        public static float takeStartScale(Builder builder) {
            return builder.startScale;
        }

        public static PointF takeEndPoint(Builder builder) {
            return builder.endPoint;
        }

        public ScaleViewAnim build() {
            PatchProxyResult result = PatchProxy.proxy0Para(this, Builder.class, 7943);
            if (result.isSupported) {
                return (ScaleViewAnim) result.result;
            }

            return new ScaleViewAnim(this);
        }
    }
}
