/*
 * Hosts a TextureView inside a React view group, binds its Surface to a GL context from
 * PredyContextManager, and forwards touches on the texture or the group to the paired
 * PredyRNContext. Three events can arrive in any order: the SurfaceTexture becomes available, a
 * layout pass runs, and configureRenderer creates the context. Each of them ends in bindGLContext,
 * which binds only once contextAcquired, surfaceReady and a nonzero buffer size all hold. Buffer
 * size comes from computeBufferSize, is pushed into the SurfaceTexture by updatePixelRatio, and
 * reaches the manager through notifyBufferResized after binding. dropInstance and
 * onSurfaceTextureDestroyed undo the binding.
 */
package com.dalvario;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.dalvario.utils.PredyLogger;
import com.dalvario.utils.PredyPerfButton;

/**
 * ReactViewGroup that hosts a TextureView which drives the Predy RN GL
 * rendering context. Touch events received on the texture are forwarded to
 * {@link PredyRNContext}.
 *
 * Downsampling: when the configured pixel ratio is less than the display
 * density, rendering goes to a smaller ({@code pixelRatio / displayDensity})
 * TextureView buffer, and a Matrix scale ({@code setScale(inv, inv)}) on the
 * TextureView inflates it back to the view size.
 */
@SuppressLint("ViewConstructor")
public class PredyRNView extends ReactViewGroup implements TextureView.SurfaceTextureListener {
    /**
     * Built once at construction from the view id as it is at that moment; it does not follow
     * later id changes.
     */
    public final String logTag = PredyRNView.class.getSimpleName() + getId();

    /**
     * Set only by dropInstance; once true, touches are no longer forwarded and a second
     * dropInstance returns at once.
     */
    public volatile boolean disposed = false;
    public PredyContextManager contextManager;
    public PredyRNContext rnContext;
    public final TextureView textureView;
    public volatile Surface surface;
    /**
     * Binding state: contextAcquired is set when configureRenderer obtains rnContext, surfaceReady
     * when the SurfaceTexture is available, and glSurfaceBound after setGLContextSurface;
     * bindGLContext and notifyBufferResized both check them.
     */
    public volatile boolean contextAcquired = false;
    public volatile boolean surfaceReady = false;
    public volatile boolean glSurfaceBound = false;
    /**
     * Pixel size of the render buffer, not of the view: it equals the view size unless
     * downsampling, and stays 0 until a positive size has been computed.
     */
    public volatile int bufferWidth = 0;
    public volatile int bufferHeight = 0;
    public final float displayDensity;
    public float pixelRatio;
    /**
     * Set whenever the buffer must be recomputed; updatePixelRatio clears it only after it has
     * applied a new size, so a failed attempt can be retried.
     */
    public volatile boolean pixelRatioDirty = false;
    /**
     * Marks that the texture transform still has to be reapplied; cleared by
     * applyPendingVisibility once applyTextureTransform succeeds.
     */
    public volatile boolean visibilityPending = false;

    public int renderScale = 1;

    public PredyPerfButton perfButton = null;

    public PredyRNView(ThemedReactContext context, PredyContextManager contextManager) {
        super(context);
        this.contextManager = contextManager;
        this.displayDensity = getResources().getDisplayMetrics().density;

        // Starts at the display density capped at 3, so on a 3.5 density display the view
        // downsamples from the start with scale 3 / 3.5.
        this.pixelRatio = Math.min(displayDensity, 3.0F);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Transparent TextureView so the RN background behind shows through.
        textureView.setOpaque(false);
        // Forward touches on the texture directly to PredyRNContext.
        textureView.setOnTouchListener((v, event) -> onTextureTouch(v, event));
        addView(textureView);

        PredyLogger.info(logTag, "created, density=" + displayDensity
            + ", mPixelRatio=" + pixelRatio);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * rnContext is read once into a local, so a concurrent dropInstance nulling the field cannot
     * cause a null dereference between the check and the call.
     */
    public final void forwardTouch(MotionEvent event) {
        if (disposed) {
            return;
        }
        PredyRNContext ctx = rnContext;
        if (ctx != null) {
            ctx.onTouchEvent(event);
        }
    }

    /**
     * Drop the paired PredyRNContext and release the Surface without tearing
     * down the TextureView. Called from onDropViewInstance.
     */
    public synchronized void dropInstance() {
        // The disposed check makes repeated drops harmless, and synchronized keeps two callers
        // from both passing it.
        if (disposed) return;
        PredyLogger.debug(logTag, "dropInstance");
        disposed = true;
        if (contextManager != null) {
            contextManager.destroyContext(rnContext);
        } else {
            PredyLogger.warn(logTag, "dropInstance: contextManager is null");
        }
        releaseSurface();
        // With the manager and context nulled, bindGLContext and notifyBufferResized return early
        // from now on.
        rnContext = null;
        contextManager = null;
        surfaceReady = glSurfaceBound = contextAcquired = false;
    }

    public void toggleTexture() {
        PredyLogger.debug(logTag, "toggleTexture");
        if (textureView != null) {
            // Hiding also removes the texture from the group; showing re-adds it as the last child
            // and then asks the perf button to refresh.
            if (textureView.getVisibility() == VISIBLE) {
                textureView.setVisibility(GONE);
                this.removeView(textureView);
            } else {
                textureView.setVisibility(VISIBLE);
                this.addView(textureView);
                if (perfButton != null) {
                    perfButton.postRefreshButton();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (perfButton != null) {
            perfButton.postDestroy();
            perfButton = null;
        }
        PredyLogger.debug(logTag, "onDetachedFromWindow");
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        handleVisibility(visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        handleVisibility(visibility);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The texture always fills the whole group, and its buffer size is recomputed from the
        // measured size.
        textureView.layout(0, 0, w, h);
        int oldViewW = bufferWidth, oldViewH = bufferHeight;
        computeBufferSize(w, h);

        // A size change while the surface exists forces updatePixelRatio to resize the
        // SurfaceTexture buffer; the GL side is notified only if that resize actually happened.
        if (surfaceReady && (oldViewW != bufferWidth || oldViewH != bufferHeight)) {
            pixelRatioDirty = true;
            if (updatePixelRatio()) notifyBufferResized();
        }

        PredyLogger.info(logTag, "onLayout size=" + bufferWidth + "x" + bufferHeight
            + ", measured=" + w + "x" + h);
        // Layout may be the last prerequisite to arrive, so binding is attempted here too.
        bindGLContext();
        if (perfButton != null) {
            perfButton.postRefreshButton();
        }
    }

    public final void handleVisibility(int visibility) {
        // Hidden states only record that the transform is pending; it is applied once the view is
        // visible again.
        if (visibility == VISIBLE) {
            applyPendingVisibility();
        } else {
            visibilityPending = true;
        }
    }

    /**
     * Returns the parent's height when the parent is a View with a positive height, else this
     * view's own height; getLogicalTouchWidth follows the same rule for width.
     */
    public int getLogicalTouchHeight() {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            int parentView = ((View) parent).getHeight();
            if (parentView > 0) return parentView;
        }
        return getHeight();
    }

    public int getLogicalTouchWidth() {
        ViewParent parent = getParent();
        if (parent instanceof View) {
            int parentView = ((View) parent).getWidth();
            if (parentView > 0) return parentView;
        }
        return getWidth();
    }

    public void configureRenderer(String renderLibs, String bizName, int newPixelRatio) {
        long t0 = System.currentTimeMillis();

        // Only accept a positive ratio that does not exceed the display density.
        float requestedRatio = newPixelRatio;
        // Example: with density 3, a request of 2 is accepted and triggers a buffer resize, while
        // 0 (the manager's default), 4, or the current ratio leaves pixelRatio unchanged.
        if (requestedRatio > 0 && Float.compare(requestedRatio, displayDensity) <= 0
                && Float.compare(pixelRatio, requestedRatio) != 0) {
            pixelRatio = requestedRatio;
            pixelRatioDirty = true;
            if (updatePixelRatio()) notifyBufferResized();
        }

        // The context is created only while rnContext is null; if the manager returns null, the
        // method stops before any GL context is requested or bound.
        if (rnContext == null) {
            rnContext = contextManager.createContext(this.getId(), this);
            if (rnContext == null) return;
            contextAcquired = true;
        }

        // The GL context is requested on every call, even when rnContext already existed, and
        // binding is then attempted.
        contextManager.createGlContext(rnContext, renderLibs, bizName, t0);
        bindGLContext();
    }

    public final void releaseSurface() {
        // The field is cleared before release, so callers reading it afterwards find null rather
        // than a released Surface; a failing release is only logged.
        Surface releasedSurface = surface;
        surface = null;
        if (releasedSurface != null) {
            try {
                releasedSurface.release();
            } catch (Throwable t) {
                PredyLogger.warn(logTag, "releaseSurface failed: " + t.getMessage());
            }
        }
    }

    public final void applyPendingVisibility() {
        if (visibilityPending && applyTextureTransform()) {
            visibilityPending = false;
        }
    }

    private boolean onTextureTouch(View v, MotionEvent event) {
        return handleTouch(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final boolean handleTouch(MotionEvent event) {
        if (event == null) return false;
        forwardTouch(event);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    public final void bindGLContext() {
        if (contextManager == null || surface == null) return;
        // glSurfaceBound blocks rebinding until onSurfaceTextureDestroyed clears it, and a zero
        // buffer size (view not yet laid out) defers binding to a later call.
        if (!contextAcquired || !surfaceReady || glSurfaceBound) return;
        if (bufferWidth == 0 || bufferHeight == 0) return;
        PredyLogger.debug(logTag, "setGLContextSurface size=" + bufferWidth + "x" + bufferHeight);
        contextManager.setGLContextSurface(rnContext, surface, bufferWidth, bufferHeight);
        glSurfaceBound = true;
        // A manager left paused is resumed as soon as a surface is bound.
        if (contextManager.isPaused()) {
            contextManager.onResume();
        }
    }

    public final void notifyBufferResized() {
        if (contextManager == null) {
            return;
        }
        // Before binding, the size travels with setGLContextSurface instead, so only an already
        // bound surface needs this resize call.
        if (!contextAcquired || !surfaceReady || !glSurfaceBound) {
            return;
        }
        contextManager.setGLContextSurfaceSize(rnContext, bufferWidth, bufferHeight);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        PredyLogger.debug(logTag, "onSurfaceTextureAvailable " + width + "x" + height);

        // The dirty flag makes updatePixelRatio size the new SurfaceTexture's default buffer
        // before the Surface is wrapped around it; if the view has no size yet, the flag stays set
        // for a later retry.
        pixelRatioDirty = true;
        updatePixelRatio();
        surface = new Surface(surfaceTexture);
        surfaceReady = true;
        bindGLContext();
        if (perfButton != null) {
            perfButton.postSetButtonText("Debug");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        PredyLogger.debug(logTag, "onSurfaceTextureSizeChanged " + width + "x" + height);

        pixelRatioDirty = true;
        updatePixelRatio();
        PredyLogger.debug(logTag, "onSurfaceTextureSizeChanged viewSize=" + bufferWidth + "x" + bufferHeight);
        notifyBufferResized();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        PredyLogger.debug(logTag, "onSurfaceTextureDestroyed");
        // The manager is told the surface is gone before it is released, and the flags are cleared
        // so the next SurfaceTexture goes through a fresh bindGLContext.
        if (contextManager != null) {
            contextManager.glContextSurfaceDestroyed(rnContext);
            glSurfaceBound = false;
            surfaceReady = false;
            releaseSurface();
        } else {
            PredyLogger.warn(logTag, "onSurfaceTextureDestroyed: contextManager is null");
        }
        textureView.setTransform(null);
        if (perfButton != null) {
            perfButton.postDestroy();
            perfButton = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) { }

    /**
     * Returns false and leaves the dirty flag set if the view is not laid out or has no
     * SurfaceTexture yet, so a later call can retry. The transform is reset here and then
     * reapplied.
     */
    public final boolean updatePixelRatio() {
        if (!pixelRatioDirty) return false;
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) return false;

        final SurfaceTexture st = textureView.getSurfaceTexture();
        if (st == null) return false;
        computeBufferSize(viewWidth, viewHeight);

        // The transform is reset and marked pending, so applyPendingVisibility below reapplies it
        // for the new ratio; without a view height the pending flag survives until the next
        // visibility change.
        textureView.setTransform(null);
        visibilityPending = true;
        st.setDefaultBufferSize(bufferWidth, bufferHeight);

        PredyLogger.info(logTag, "updatePixelRatio bufferSize=" + bufferWidth + "x" + bufferHeight
            + ", pxSize=" + viewWidth + "x" + viewHeight
            + ", ratioScale=" + (pixelRatio / displayDensity));

        applyPendingVisibility();
        // Returns true once the buffer size is applied, even if the transform still waits for a
        // later visibility change.
        pixelRatioDirty = false;
        return true;
    }

    public void syncPixelRatioOnResume() {
        // Acts only while downsampling and fully bound: it forces a recompute and then pushes the
        // size straight to rnContext rather than through the manager.
        if (!isDownsampling()) return;
        if (disposed || contextManager == null) return;
        if (rnContext == null || surface == null) return;
        if (!contextAcquired || !surfaceReady || !glSurfaceBound) return;
        pixelRatioDirty = true;
        if (updatePixelRatio() && bufferWidth > 0 && bufferHeight > 0) {
            // Applied again here because updatePixelRatio may have left the transform pending.
            boolean transformApplied = applyTextureTransform();
            PredyLogger.info(logTag, "syncDownSamplePixelRatioOnHostResume size=" + bufferWidth + "x" + bufferHeight + ", transformUpdated=" + transformApplied);
            rnContext.setSurfaceSize(bufferWidth, bufferHeight);
        }
    }

    public final boolean applyTextureTransform() {
        // At or above the display density no scaling is needed, so any earlier matrix is removed.
        if (Float.compare(pixelRatio, displayDensity) >= 0) {
            textureView.setTransform(null);
            return true;
        }

        int viewHeight = textureView.getHeight();
        if (viewHeight <= 0) return false;

        // Example: pixelRatio 2, density 3 and view height 900 give scale 0.667 and inv 1.5; both
        // axes are scaled by 1.5 about the top-left, then y moves by 900 × (1 − 1.5) = −450, so y
        // 900 maps to 1350 − 450 = 900 and the bottom edge stays fixed.
        final float scale = pixelRatio / displayDensity;

        Matrix m = new Matrix();
        float inv = 1.0f / scale;
        m.setScale(inv, inv);
        m.postTranslate(0, viewHeight * (1.0f - inv));

        textureView.setTransform(m);
        return true;
    }

    public final void computeBufferSize(int viewWidth, int viewHeight) {
        // Example: a 1080x1920 view with pixelRatio 2 and density 3 gives a 720x1280 buffer;
        // Math.max keeps a tiny positive side at least 1 pixel, while a zero side stays 0 so
        // bindGLContext waits.
        if (Float.compare(pixelRatio, displayDensity) < 0) {
            final float scale = pixelRatio / displayDensity;
            bufferWidth = viewWidth > 0 ? Math.max(1, (int) (viewWidth * scale)) : 0;
            bufferHeight = viewHeight > 0 ? Math.max(1, (int) (viewHeight * scale)) : 0;
        } else {
            bufferWidth = viewWidth;
            bufferHeight = viewHeight;
        }
    }

    public final boolean isDownsampling() {
        return Float.compare(pixelRatio, displayDensity) < 0;
    }

}
