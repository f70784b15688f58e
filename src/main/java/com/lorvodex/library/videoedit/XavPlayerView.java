/*
 * Shows video on a TextureView by pairing a native output window handle with a player taken from
 * XavPlayerManager. Attaching to a window creates the handle, then builds the player from the
 * path, backup URI and listeners already stored by init and the setters. The SurfaceTexture
 * callbacks pass each new or resized Surface to the native window through XavWindowProcess and
 * seek back to the saved position. Detaching pauses, saves the position, closes the window and
 * returns the player to the manager.
 */
package com.lorvodex.library.videoedit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.lorvodex.library.videoedit.callback.IXavPlaybackListener;
import com.lorvodex.library.videoedit.callback.IXavPreviewDetectionListener;
import com.lorvodex.redlinker.RedLinkerHelper;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class XavPlayerView extends TextureView implements TextureView.SurfaceTextureListener{

    private static final String TAG = "XavPlayerView";

    public int mPosition = -1;
    private IXavPlaybackListener mListener;
    private IXavPreviewDetectionListener mPreviewDetectionListener;
    private Surface surface;

    static {
        RedLinkerHelper linker = RedLinkerHelper.INSTANCE;
        linker.loadLibrary("c++_shared");
        linker.loadLibrary("InsightWrapper");
        linker.loadLibrary("zeusEngine");
        linker.loadLibrary("ares");
    }

    private XavWindowProcess xavWindowProcess = null;

    /**
     * Zero means no window is open; the surface callbacks and detach check it before calling into
     * the native window.
     */
    public long m_internalObject = 0; //Native handle of the output window

    /**
     * Read only when onAttachedToWindow creates the output window, so changing it later has no
     * effect until the next attach.
     */
    public  int m_fillMode = FillMode.PRESERVE_ASPECT_FIT;

    public String m_backgrondColor = "#000000";

    private String m_filePath = "";
    private String m_backupUri = "";

    /**
     * Saved by pause and reset to 0 by init; onSurfaceTextureAvailable seeks here so a recreated
     * surface shows the frame where playback stopped.
     */
    private long mRePlayPosition = 0;

    private  XavAVPlayer mXavPlayer = null;

    public XavPlayerView(Context context) {
        super(context);
        initView();
    }

    public XavPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XavPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called on attach and again from onSurfaceTextureUpdated when the current player reports
     * itself invalid; it reads the file, URI and listeners as they are at that moment.
     */
    private void createPlayer()
    {
        // When PatchProxy reports the call handled, the body is skipped; each method in this class
        // starts with the same kind of check.
        if (PatchProxy.proxyVoid0Para(this, XavPlayerView.class, 58221)) {
            return;
        }
        mXavPlayer = XavPlayerManager.getInstance().tryCreatePlayer(16);
        mXavPlayer.loadResource(m_filePath, m_backupUri);
        mXavPlayer.setPlaybackListener(mListener);
        mXavPlayer.setPreviewDetectionListener(mPreviewDetectionListener);
        mXavPlayer.attachVideoDisplayWindow(this);
    }

    private void initView() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerView.class, 58193)) {
            return;
        }
        xavWindowProcess = new XavWindowProcess();
        // Registering this view as its own listener is what routes the surface callbacks below to
        // the native window.
        this.setSurfaceTextureListener(this);
    }

    public long getDuration()
    {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPlayerView.class, 58218);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // Before the first attach there is no player, so the duration is reported as 0.
        if (mXavPlayer == null) {
            return 0L;
        }
        return  mXavPlayer.getDuration();
    }

    public void init(final String file, final String backupUri)
    {
        if (PatchProxy.proxyVoid2Para(file, backupUri, this, XavPlayerView.class, 58194)) {
            return;
        }
        XHSLog.debugAppLog(TAG, "init path " + file);
        m_filePath = file;
        m_backupUri = backupUri;
        mRePlayPosition = 0;
    }

    public boolean isPlaying()
    {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPlayerView.class, 58216);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (mXavPlayer == null ) {
            return false;
        }
        return  mXavPlayer.isPlaying();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerView.class, 58200)) {
            return;
        }
        super.onAttachedToWindow();
        XHSLog.debugAppLog(TAG, "onAttachedToWindow");
        // The window handle is created before createPlayer so it already exists when the player
        // attaches to this view.
        m_internalObject = xavWindowProcess.createOutputWindow(m_fillMode, 0);
        createPlayer();
        // A transparent window background, together with setOpaque(false) in
        // onSurfaceTextureAvailable, lets content behind the view show through.
        xavWindowProcess.setBackgroundAlpha(m_internalObject, 0.f);
        // Uses whatever setColorSpaceWindowMode stored before attach.
        xavWindowProcess.setColorSpaceWindowMode(m_internalObject, mWindowConfig);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerView.class, 58204)) {
            return;
        }

        // Pausing first stores the current position in mRePlayPosition, so a later attach resumes
        // from it.
        pause();

        // The window is closed only when one was opened and the view is not in the layout editor.
        if (!isInEditMode() && m_internalObject != 0) {
            XHSLog.debugAppLog(TAG, "onDetachedFromWindow");
            mXavPlayer.detachVideoDisplayWindow(this);
            XHSLog.debugAppLog(TAG, "closeOutputWindow");
            xavWindowProcess.closeOutputWindow(m_internalObject);
        }

        mXavPlayer.reclaimResources();
        XavPlayerManager.getInstance().tryReleasePlayer(mXavPlayer);
        // Zeroing the handle makes the surface callbacks skip native calls until the next attach.
        m_internalObject = 0;

        super.onDetachedFromWindow();
    }

    /**
     * @param width   textureView width
     * @param height textureView height
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxyVoid3Para(surface, new Integer(width), new Integer(height), this, XavPlayerView.class, 58189)) {
            return;
        }
        // A new Surface is wrapped only for a non-empty size with an open window; the old one is
        // released first, otherwise the previous Surface, possibly null, is passed on.
        if (width >= 1 && height >= 1 && m_internalObject != 0) {
            if (this.surface != null) {
                this.surface.release();
            }
            this.surface = new Surface(surface);
        }
        xavWindowProcess.notifySurfaceChanged(m_internalObject, this.surface, width, height, mWindowConfig);
        // After init this seeks to 0; after a pause it seeks to the saved position, e.g. 5000 if
        // paused there.
        mXavPlayer.seek(mRePlayPosition);
        XHSLog.debugAppLog(TAG, "onSurfaceTextureAvailable");
        setOpaque(false);
    }

    /**
     * @param width   new textureView width
     * @param height new textureView height
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (PatchProxy.proxyVoid3Para(surface, new Integer(width), new Integer(height), this, XavPlayerView.class, 58190)) {
            return;
        }
        if (m_internalObject != 0) {
            xavWindowProcess.notifySurfaceChanged(m_internalObject, this.surface, width, height, mWindowConfig);
            XHSLog.debugAppLog(TAG, "onSurfaceTextureSizeChanged");
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(surface, this, XavPlayerView.class, 58191);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The native window is told before the Surface is released, so it stops using it first.
        if (m_internalObject != 0) {
            if (this.surface != null) {
                xavWindowProcess.notifySurfaceDestroyed(m_internalObject, this.surface);
                this.surface.release();
                this.surface = null;
                XHSLog.debugAppLog(TAG, "onSurfaceTextureDestroyed");
            }
        }
        // Releases the Surface even when no window is open, so it is always dropped here.
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (PatchProxy.proxyVoid1Para(surface, this, XavPlayerView.class, 58192)) {
            return;
        }
        XHSLog.debugAppLog(TAG, "onSurfaceTextureUpdated");
        // Runs on each frame update, so the player is rebuilt as soon as it is found invalid.
        if (mXavPlayer != null && !mXavPlayer.isValid()) {
            XHSLog.debugAppLog(TAG, "surface update and create player if xavplay is invalid");
            createPlayer();
        }
    }

    public void pause()
    {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerView.class, 58214)) {
            return;
        }

        if (mXavPlayer == null) {
            return;
        }
        mXavPlayer.pause();
        // Recording the position right after pausing is what lets onSurfaceTextureAvailable resume
        // at the same frame.
        mRePlayPosition = mXavPlayer.getCurrentPosition();
    }

    public void play()
    {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerView.class, 58211)) {
            return;
        }

        if (mXavPlayer == null) {
            return;
        }
        mXavPlayer.play(0);
    }

    public void play(long speed)
    {
        if (PatchProxy.proxyVoid1Para(new Long(speed), this, XavPlayerView.class, 58212)) {
            return;
        }

        if (mXavPlayer == null) {
            return;
        }
        mXavPlayer.play(speed , 0);
    }

    public void seek(long ms)
    {
        if (PatchProxy.proxyVoid1Para(new Long(ms), this, XavPlayerView.class, 58209)) {
            return;
        }

        if (mXavPlayer == null) {
            return;
        }
        mXavPlayer.seek(ms);
    }

    public long getInternalObject()
    {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, XavPlayerView.class, 58207);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return m_internalObject;
    }

    public void setListener(IXavPlaybackListener listener)
    {
        if (PatchProxy.proxyVoid1Para(listener, this, XavPlayerView.class, 58195)) {
            return;
        }
        mListener = listener;
    }

    public void setPreviewDetectionListener(IXavPreviewDetectionListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XavPlayerView.class, 58196)) {
            return;
        }
        mPreviewDetectionListener = listener;
    }

    private int mWindowConfig = 0; //0 :default   1: p3

    public void setColorSpaceWindowMode(int ColorSpaceMode) {
        if (PatchProxy.proxyVoid1Para(new Integer(ColorSpaceMode), this, XavPlayerView.class, 58199)) {
            return;
        }
        // Only 0 and 1 are kept; any other value such as 2 becomes 0. The value is applied at the
        // next attach or surface change.
        if (ColorSpaceMode == 0 || ColorSpaceMode == 1) {
            mWindowConfig = ColorSpaceMode;
        } else {
            mWindowConfig = 0;
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (PatchProxy.proxyVoid1Para(background, this, XavPlayerView.class, 58219)) {
            return;
        }
        // TextureView on API 24 and up rejects a background drawable, so one is passed on only on
        // older versions and never when null.
        if (Build.VERSION.SDK_INT < 24 && background != null) {
            super.setBackgroundDrawable(background);
        }
    }

    //Fill mode specification
    public static class FillMode {
        public static final int PRESERVE_ASPECT_CROP = 0; //Crop to window
        public static final int PRESERVE_ASPECT_FIT = 1; //Fit in window with two blank parts in one direction
        public static final int STRETCH = 2; //Stretch to window
        public static final int PRESERVE_ASPECT_TOP_ALIGN = 3; //Crop to window, aligned to the top
    }
}
