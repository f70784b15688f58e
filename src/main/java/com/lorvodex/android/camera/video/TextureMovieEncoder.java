/*
 * Runs a dedicated encoder thread that owns a Looper and an EncoderHandler, and turns handler
 * messages into recording work. Start builds a VideoEncoderCore, an EglCore sharing the caller's
 * EGL context and a WindowSurface on the core's input surface. Frame messages draw textureId
 * through filter and swap it into that surface with a presentation time. Stop and releaseEncoder
 * tear the three down in order. execute sets ready and notifies lock once handler exists, so a
 * thread waiting on lock can then post messages, and message 5 quits the loop and lets execute
 * clear its flags.
 */
package com.lorvodex.android.camera.video;

import android.content.Context;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvodex.android.camera.R;
import com.lorvodex.android.camera.capture.VideoRecordingCallbackProxy;
import com.lorvodex.android.camera.config.CameraAbConfig;
import com.lorvodex.android.camera.utils.Logger;
import com.lorvodex.android.camera.utils.MobileAdapterUtils;
import com.lorvodex.render.bean.EncoderConfig;
import com.lorvodex.render.encoder.VideoEncoderCore;
import com.lorvodex.render.encoder.VideoRecordCallback;
import com.lorvodex.render.filter.BaseFilter;
import com.lorvodex.render.opengl.EglCore;
import com.lorvodex.render.opengl.WindowSurface;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.thread_lib.model.XYTaskPriority;
import com.lorvodex.utils.async.run.task.XYRunnable;
import com.lorvodex.widgets.toast.XHSToast;

import java.lang.ref.WeakReference;

public class TextureMovieEncoder extends XYRunnable {
    /**
     * Minimum elapsed time in milliseconds that drawFrameWithTimestamp uses while pendingStop is
     * set. It is 500 when MobileAdapterUtils.needAdapt() returns true at class load, and 400
     * otherwise.
     */
    public static final int minRecordDurationMs = MobileAdapterUtils.needAdapt() ? 500 : 400;
    public Context context;
    /**
     * Written by the encoder thread in execute and read by other threads to post messages, hence
     * volatile; it is null until execute has run.
     */
    public volatile EncoderHandler handler;
    public VideoRecordCallback callback;
    public VideoEncoderCore encoderCore;
    /**
     * Attached to each new VideoEncoderCore in prepareEncoder, whereas callback receives
     * onRecordStart here and onRecordFinished from TextureMovieEncoder$1.
     */
    public VideoRecordCallback encoderCallback;
    public EglCore eglCore;
    public WindowSurface windowSurface;
    public BaseFilter filter;
    /**
     * GL texture that filter draws on every frame; message 3 sets it.
     */
    public int textureId;
    /**
     * Wall-clock milliseconds set by startRecording and compared against minRecordDurationMs.
     */
    public long recordStartTime;
    public boolean recording;
    public boolean pendingStop;
    public boolean gles3Enabled;
    public boolean ready;
    public boolean running;
    /**
     * Monitor guarding ready and running; execute notifies it once handler has been created.
     */
    public Object lock;

    protected TextureMovieEncoder() {
        super((String) null, (XYTaskPriority) null);
    }

    @Override
    public void execute() {
        // Each method here first asks PatchProxy, and when that returns true the method returns
        // without running its own body.
        if (PatchProxy.proxyVoid0Para(this, TextureMovieEncoder.class, 11943)) {
            return;
        }
        // Looper.prepare binds a Looper to the thread running execute. The EncoderHandler built
        // next uses Handler's no-argument constructor, so it attaches to this Looper and all its
        // messages run on this thread.
        Looper.prepare();
        synchronized(this.lock) {
            this.handler = new EncoderHandler(this);
            this.ready = true;
            // notify wakes one thread waiting on lock, which can then see handler and ready.
            this.lock.notify();
        }

        // Blocks here dispatching messages until message 5 quits the Looper, and only then does
        // the code below run.
        Looper.loop();
        Logger.INSTANCE.logInfo("TextureMovieEncoder", "Encoder thread exiting thread:" + Thread.currentThread().getName(), null);
        // Cleared under lock so that a thread checking these flags sees the encoder thread as
        // finished.
        synchronized(this.lock) {
            this.running = false;
            this.ready = false;
        }
    }

    /**
     * Handles message 2. While recording, the frame goes through drawFrameWithTimestamp, which can
     * hold back encoding; otherwise each frame is fed, drawn and swapped.
     */
    public final void drawFrame(float[] transformMatrix, long ts) {
        if (PatchProxy.proxyVoid2Para(transformMatrix, new Long(ts), this, TextureMovieEncoder.class, 11947)) {
            return;
        }
        if (this.recording) {
            this.drawFrameWithTimestamp(ts);
        } else {
            // encoderCore is non-null only from prepareEncoder until releaseEncoder, so this call
            // acts only between a start and a release.
            if (this.encoderCore != null) {
                this.encoderCore.feedVideoFrame(null);
            }

            // With the flag on, drawing and swapping lock on TextureMovieEncoder.class, so they
            // are serialized across every instance in the process. Apart from that lock the two
            // branches are identical.
            if (CameraAbConfig.INSTANCE.getFixRecordVideo()) {
                synchronized(TextureMovieEncoder.class) {
                    this.filter.draw(this.textureId);
                    // windowSurface is null before the first start, after a stop, and when
                    // prepareEncoder could not create it; in those cases the frame is only drawn.
                    if (this.windowSurface != null) {
                        this.windowSurface.setPresentationTime(ts);
                        this.windowSurface.swapBuffers();
                    }
                }
            } else {
                this.filter.draw(this.textureId);
                if (this.windowSurface != null) {
                    this.windowSurface.setPresentationTime(ts);
                    this.windowSurface.swapBuffers();
                }
            }
        }
    }

    public final void drawFrameWithTimestamp(long ts) {
        if (PatchProxy.proxyVoid1Para(new Long(ts), this, TextureMovieEncoder.class, 11951)) {
            return;
        }
        // While pendingStop is set, frames within minRecordDurationMs of the start are drawn but not encoded
        boolean needEncode = !this.pendingStop || System.currentTimeMillis() - this.recordStartTime >= minRecordDurationMs;
        if (needEncode && this.encoderCore != null) {
            this.encoderCore.feedVideoFrame(null);
        }

        this.filter.draw(this.textureId);
        if (this.windowSurface != null) {
            this.windowSurface.setPresentationTime(ts);
            // Skipping swapBuffers keeps the drawn frame out of the encoder's input surface.
            if (needEncode) {
                this.windowSurface.swapBuffers();
            }
        }
    }

    public final void startRecording(EncoderConfig config) {
        if (PatchProxy.proxyVoid1Para(config, this, TextureMovieEncoder.class, 11946)) {
            return;
        }
        // Taken before prepareEncoder, so encoder setup time counts toward minRecordDurationMs.
        this.recordStartTime = System.currentTimeMillis();
        this.prepareEncoder(config);
    }

    public final void stopRecording() {
        if (PatchProxy.proxyVoid0Para(this, TextureMovieEncoder.class, 11953)) {
            return;
        }
        Logger.INSTANCE.logInfo("TextureMovieEncoder", "handleStopRecording", null);
        // Null-checked because a stop can arrive with no prior start or after an earlier release.
        if (this.encoderCore != null) {
            this.encoderCore.stopRecording();
        }

        // Runs even when encoderCore was null, so the surface and EglCore are freed whatever state
        // is left.
        this.releaseEncoder();
    }

    public final void updateSharedContext(EGLContext sharedContext) {
        if (PatchProxy.proxyVoid1Para(sharedContext, this, TextureMovieEncoder.class, 11956)) {
            return;
        }
        Logger.INSTANCE.logInfo("TextureMovieEncoder", "handleUpdatedSharedContext " + sharedContext, null);
        // Acts only when a surface exists. The EGL surface is released before the old EglCore that
        // created it. The same WindowSurface is then recreated on a core sharing the new context
        // and made current, so later draws target it.
        if (this.windowSurface != null) {
            this.windowSurface.releaseEglSurface();
            this.eglCore.release();
            // Passes 3 to EglCore when gles3Enabled is set and 1 otherwise, the same choice
            // prepareEncoder makes.
            int version = this.gles3Enabled ? 3 : 1;
            this.eglCore = new EglCore(sharedContext, version);
            this.windowSurface.recreate(this.eglCore);
            this.windowSurface.makeCurrent();
        }
    }

    public final void prepareEncoder(EncoderConfig config) {
        if (PatchProxy.proxyVoid1Para(config, this, TextureMovieEncoder.class, 11958)) {
            return;
        }
        // Builds the core from the config's output file and a VideoConfig holding its width and
        // height, then attaches encoderCallback.
        this.encoderCore = new VideoEncoderCore(config.getOutputFile(), null, new EncoderConfig.VideoConfig(config.getWidth(), config.getHeight()));
        this.encoderCore.setCallback(this.encoderCallback);
        int version = this.gles3Enabled ? 3 : 1;
        // The EglCore shares the config's EGL context, so textures created in that context, such
        // as textureId, can be drawn on this thread.
        this.eglCore = new EglCore(config.getEglContext(), version);
        // The surface is built only when the core reports recording and exposes an input surface.
        // Otherwise windowSurface stays null, drawFrame never swaps, and the start-camera error
        // toast is shown.
        if (this.encoderCore.isRecording() && this.encoderCore.getInputSurface() != null) {
            try {
                this.windowSurface = new WindowSurface(this.eglCore, this.encoderCore.getInputSurface(), true);
                this.windowSurface.makeCurrent();
                // Only callbacks of type VideoRecordingCallbackProxy are told that recording
                // started.
                if (this.callback != null && this.callback instanceof VideoRecordingCallbackProxy) {
                    ((VideoRecordingCallbackProxy) this.callback).onRecordStart();
                }
            } catch (Exception e) {
                // The exception is logged together with glGetError's code, and the same toast is
                // shown as when no input surface exists.
                int error = GLES20.glGetError();
                Logger.INSTANCE.logWarn("TextureMovieEncoder", "prepareEncoder makeCurrent error code:" + error, e);
                XHSToast.show(R.string.camera_start_camera_error);
            }
        } else {
            XHSToast.show(R.string.camera_start_camera_error);
        }
    }

    public final void releaseEncoder() {
        if (PatchProxy.proxyVoid0Para(this, TextureMovieEncoder.class, 11965)) {
            return;
        }
        Logger.INSTANCE.logInfo("TextureMovieEncoder", "releaseEncoder", null);
        // Released in the order core, surface, then the EglCore the surface was built on. Each
        // field is nulled, so a second call does nothing and drawFrame stops swapping.
        if (this.encoderCore != null) {
            this.encoderCore.releaseEncoder();
            this.encoderCore = null;
        }

        if (this.windowSurface != null) {
            this.windowSurface.release();
            this.windowSurface = null;
        }

        if (this.eglCore != null) {
            this.eglCore.release();
            this.eglCore = null;
        }
    }

    /**
     * These static accessors and dispatch helpers let TextureMovieEncoder$1 and EncoderHandler
     * reach this instance's fields and methods.
     */
    public static Context getContext(TextureMovieEncoder encoder) {
        return encoder.context;
    }

    public static VideoRecordCallback getCallback(TextureMovieEncoder encoder) {
        return encoder.callback;
    }

    public static void dispatchDrawFrame(TextureMovieEncoder encoder, float[] transformMatrix, long ts) {
        encoder.drawFrame(transformMatrix, ts);
    }

    public static void dispatchSetTextureId(TextureMovieEncoder encoder, int textureId) {
        encoder.setTextureId(textureId);
    }

    public static void dispatchStartRecording(TextureMovieEncoder encoder, EncoderConfig config) {
        encoder.startRecording(config);
    }

    public static void dispatchStopRecording(TextureMovieEncoder encoder) {
        encoder.stopRecording();
    }

    public static void dispatchUpdateSharedContext(TextureMovieEncoder encoder, EGLContext sharedContext) {
        encoder.updateSharedContext(sharedContext);
    }

    public final void setTextureId(int textureId) {
        if (PatchProxy.proxyVoid1Para(new Integer(textureId), this, TextureMovieEncoder.class, 11955)) {
            return;
        }
        this.textureId = textureId;
    }

    /**
     * Runs on the encoder thread's Looper and maps message codes to methods. Code 0 starts with an
     * EncoderConfig in obj, 1 stops, and 2 draws a frame with a float[] in obj and the timestamp
     * split over arg1 and arg2. Code 3 sets the texture id from arg1, 4 swaps in the EGLContext in
     * obj, and 5 quits.
     */
    public static class EncoderHandler extends Handler {
        /**
         * Weak, so a queued handler does not keep the encoder reachable; once it is collected,
         * messages are only logged.
         */
        public WeakReference<TextureMovieEncoder> weakEncoder;

        public EncoderHandler(TextureMovieEncoder encoder) {
            this.weakEncoder = new WeakReference<>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            if (PatchProxy.proxyVoid1Para(inputMessage, this, EncoderHandler.class, 11880)) {
                return;
            }
            int what = inputMessage.what;
            Object obj = inputMessage.obj;
            TextureMovieEncoder encoder = this.weakEncoder.get();
            if (encoder == null) {
                Logger.INSTANCE.logInfo("TextureMovieEncoder", "EncoderHandler.handleMessage: encoder is null", null);
            } else {
                switch(what) {
                    case 0:
                        TextureMovieEncoder.dispatchStartRecording(encoder, (EncoderConfig) obj);
                        Logger.INSTANCE.logInfo("TextureMovieEncoder", "---@ handleMessage MSG_START_RECORDING\n", null);
                        break;
                    case 1:
                        TextureMovieEncoder.dispatchStopRecording(encoder);
                        Logger.INSTANCE.logInfo("TextureMovieEncoder", "---@ handleMessage MSG_STOP_RECORDING\n", null);
                        break;
                    case 2:
                        // arg1 holds the high 32 bits of the timestamp, arg2 the low 32 bits
                        long timestamp = (long) inputMessage.arg1 << 32 | inputMessage.arg2 & 4294967295L;
                        Logger.INSTANCE.logInfo("TextureMovieEncoder", "---@ handleMessage MSG_FRAME_AVAILABLE\n", null);
                        TextureMovieEncoder.dispatchDrawFrame(encoder, (float[]) obj, timestamp);
                        break;
                    case 3:
                        TextureMovieEncoder.dispatchSetTextureId(encoder, inputMessage.arg1);
                        break;
                    case 4:
                        TextureMovieEncoder.dispatchUpdateSharedContext(encoder, (EGLContext) inputMessage.obj);
                        break;
                    case 5:
                        try {
                            // handleMessage runs on the encoder thread, so myLooper is that
                            // thread's Looper, and quitting it ends Looper.loop in execute.
                            Looper.myLooper().quit();
                        } catch (Exception e) {
                            Logger.INSTANCE.logCameraTag("TextureMovieEncoder", e);
                        }

                        return;
                    default:
                        // Any code outside 0 to 5 throws on the encoder thread.
                        throw new RuntimeException("Unhandled msg what=" + what);
                }
            }
        }
    }
}
