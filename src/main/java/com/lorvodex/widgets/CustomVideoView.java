/*
 * Plays video from a MediaPlayer on this TextureView and stops playback when the view stops being
 * shown. The view listens to its own surface texture. The first texture that becomes available,
 * changes size or updates is wrapped once in a Surface and given to mediaPlayer, which must be
 * assigned before those callbacks arrive. The player's prepare and completion callbacks update
 * mediaState and notify mediaStateListener, and on prepare the view height is fitted to the
 * video's aspect ratio. Detaching, losing window focus, turning non-visible and texture
 * destruction all lead to stop(), which releases the player.
 */
package com.lorvodex.widgets;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

public class CustomVideoView extends TextureView
        implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Told about prepare, completion and release; while null, these events are simply not
     * reported.
     */
    public MediaStateLitenser mediaStateListener;
    /**
     * Null until first set. Only COMPLETE (in onCompletion) and RESET (in stop, while playing) are
     * ever assigned in this class.
     */
    public CustomVideoView.MediaState mediaState;

    public enum MediaState {
        RESET(5), PREPARE(1), COMPLETE(2), PLAY(3), PAUSE(4);

        private int mIntValue;

        MediaState(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Linear scan over the five codes; any unmatched code, for example 0 or 9, falls back to
         * RESET, the same result as code 5.
         */
        public static MediaState mapIntToValue(int intValue) {
            for (MediaState value : MediaState.values()) {
                if (intValue == value.getIntValue()) {
                    return value;
                }
            }
            return MediaState.RESET;
        }

        public int getIntValue() {
            return mIntValue;
        }
    }

    /**
     * stop() releases this player and nulls the field, so a new player must be assigned before
     * playing again.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Written only through setChange; no method in this class reads it.
     */
    public boolean changed;
    public Surface surface;

    /**
     * Every method guarded this way first offers the call to PatchProxy and skips its own body
     * when that returns true.
     */
    public void setChange(boolean change) {
        if (PatchProxy.proxyVoid1Para(new Boolean(change), this, CustomVideoView.class, 54649)) {
            return;
        }
        changed = change;
    }

    protected CustomVideoView() {
        super(null);
    }

    /**
     * The null check on mediaPlayer makes repeated calls harmless, because the first call nulls
     * the player. Exceptions are logged and swallowed.
     */
    @TryCatchReviewed
    public void stop() {
        if (PatchProxy.proxyVoid0Para(this, CustomVideoView.class, 54657)) {
            return;
        }
        try {
            if (mediaPlayer != null) {

                // mediaState becomes RESET only when playback is running; a paused or completed
                // player keeps its previous state.
                if (mediaPlayer.isPlaying()) {
                    mediaState = MediaState.RESET;
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                if (mediaStateListener != null) {
                    mediaStateListener.onRelease();
                }
                // The Surface is released only inside the branch where a player existed.
                if (null != surface) {
                    surface.release();
                    surface = null;
                }
            }
        } catch (Exception e) {
            XHSLog.j("CustomVideoView", "stop error", e);
        }

    }

    /**
     * The listener runs before mediaState changes, so reading getMediaState inside onComplete
     * still returns the previous state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (PatchProxy.proxyVoid1Para(mp, this, CustomVideoView.class, 54668)) {
            return;
        }
        if (mediaStateListener != null) {
            mediaStateListener.onComplete();
        }
        mediaState = MediaState.COMPLETE;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, CustomVideoView.class, 54670)) {
            return;
        }
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * The listener is notified first. The resize that follows is skipped when the video width is 0
     * or unknown.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (PatchProxy.proxyVoid1Para(mp, this, CustomVideoView.class, 54669)) {
            return;
        }
        if (mediaStateListener != null) {
            mediaStateListener.onPrepared2();
        }
        int videoWidth = mp.getVideoWidth();

        if (videoWidth <= 0) {
            return;
        }

        // Scale the view height so the video keeps its aspect ratio at the measured width
        int screenWidth = getMeasuredWidth();
        int videoheight = mp.getVideoHeight();
        // The 1.0f forces float math before the division. For example, a 1280x720 video at a
        // measured width of 1080 gives 720*1080/1280 = 607.5, truncated to 607.
        videoheight = (int) (videoheight * 1.0f * screenWidth / videoWidth);
        // This cast requires the parent to give MarginLayoutParams. Only the height field is
        // assigned here.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.height = videoheight;
    }


    /**
     * Binds only once: if a Surface already exists, the new texture is ignored.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxyVoid3Para(surface, new Integer(width), new Integer(height), this, CustomVideoView.class, 54662)) {
            return;
        }
        if (this.surface == null) {
            this.surface = new Surface(surface);
            mediaPlayer.setSurface(this.surface);
        }
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself. stop() releases
     * only the Surface wrapper.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PatchProxyResult result = PatchProxy.proxy1Para(surface, this, CustomVideoView.class, 54663);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        stop();
        return false;
    }

    /**
     * Repeats the one-time binding, so whichever texture callback comes first attaches the player.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int newWidth, int newHeight) {
        if (PatchProxy.proxyVoid3Para(surface, new Integer(newWidth), new Integer(newHeight), this, CustomVideoView.class, 54664)) {
            return;
        }
        if (this.surface == null) {
            this.surface = new Surface(surface);
            mediaPlayer.setSurface(this.surface);
        }
    }

    @Override

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (PatchProxy.proxyVoid1Para(surface, this, CustomVideoView.class, 54666)) {
            return;
        }
        if (this.surface == null) {
            this.surface = new Surface(surface);
            mediaPlayer.setSurface(this.surface);
        }
    }

    /**
     * Any value other than VISIBLE (INVISIBLE or GONE) stops playback. changedView may be an
     * ancestor rather than this view.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (PatchProxy.proxyVoid2Para(changedView, new Integer(visibility), this, CustomVideoView.class, 54672)) {
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (PatchProxy.proxyVoid1Para(new Boolean(hasWindowFocus), this, CustomVideoView.class, 54671)) {
            return;
        }
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stop();
        }
    }

    public void setMediaStateLitenser(MediaStateLitenser mediaStateLitenser) {
        this.mediaStateListener = mediaStateLitenser;
    }

    /**
     * onPrepared2 fires before the resize in onPrepared. onRelease fires from stop after the
     * player is released.
     */
    public interface MediaStateLitenser {
        void onPrepared2();

        void onComplete();

        void onRelease();
    }

    public MediaState getMediaState() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, CustomVideoView.class, 54661);
        if (result.isSupported) {
            return (MediaState) result.result;
        }
        return mediaState;
    }
}
