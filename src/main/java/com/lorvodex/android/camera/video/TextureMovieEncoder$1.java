/*
 * Implements VideoRecordCallback so that onRecordFinished is handed on to the encoder's own
 * callback on the main thread. When the encoder's context is an Activity it uses
 * Activity.runOnUiThread, and otherwise it posts to a Handler on the main Looper.
 */
package com.lorvodex.android.camera.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lorvodex.render.encoder.VideoRecordCallback;
import com.lorvodex.robust.PatchProxy;

public class TextureMovieEncoder$1 implements VideoRecordCallback {
    /**
     * Encoder whose context and callback are read through TextureMovieEncoder's static accessors;
     * it must be assigned before onRecordFinished runs.
     */
    public TextureMovieEncoder encoder;

    @Override
    public void onRecordFinished() {
        if (PatchProxy.proxyVoid0Para(this, TextureMovieEncoder$1.class, 11872)) {
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, while the Handler branch always posts, so delivery there is always deferred.
        if (TextureMovieEncoder.getContext(this.encoder) instanceof Activity) {
            ((Activity) TextureMovieEncoder.getContext(this.encoder)).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxyVoid0Para(this, getClass(), 11858)) {
                        return;
                    }
                    // The callback is read when the task runs, not when it is posted, so one that
                    // became null in between is skipped.
                    if (TextureMovieEncoder.getCallback(TextureMovieEncoder$1.this.encoder) != null) {
                        TextureMovieEncoder.getCallback(TextureMovieEncoder$1.this.encoder).onRecordFinished();
                    }
                }
            });
        } else {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxyVoid0Para(this, getClass(), 11869)) {
                        return;
                    }
                    if (TextureMovieEncoder.getCallback(TextureMovieEncoder$1.this.encoder) != null) {
                        TextureMovieEncoder.getCallback(TextureMovieEncoder$1.this.encoder).onRecordFinished();
                    }
                }
            });
        }
    }
}
