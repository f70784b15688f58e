/*
 * Hosts a video player and a native output window in an Android frame that holds one full-size
 * SurfaceView, and letterboxes that surface to the video's aspect ratio. The constructors build
 * the SurfaceView and the window helper. init must run before the view is attached, because
 * attaching reads the parsed file info to create the output window handle, pick the decode mode
 * and get a player from the shared manager. While that handle is nonzero, surface callbacks pass
 * the surface and its size to the window helper, and a stopped player is sought back to its saved
 * position. Detaching pauses playback, closes the window, hands the player back to the manager and
 * zeroes the handle. Every method first asks PatchProxy and returns at once, or returns the
 * proxy's result, when the proxy reports the call as handled.
 */
package com.lorvodex.library.videoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvodex.library.videoedit.callback.IXavPlaybackListener;
import com.lorvodex.library.videoedit.callback.IXavPreviewDetectionListener;
import com.lorvodex.library.videoedit.media.XavAVFileInfo;
import com.lorvodex.library.videoedit.utils.XavAVFileInfoUtil;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

public class XavPlayerSurfaceView extends FrameLayout {
    private static final String TAG = "XavPlayerSurfaceView";
    public int mPosition = -1;
    private XavWindowProcess xavWindowProcess = null;
    /**
     * Handle from createOutputWindow. 0 means no window exists, and the surface callbacks and the
     * detach path skip native window calls while it is 0.
     */
    public long m_internalObject = 0;
    /**
     * Read only at attach, when the output window is created, so later changes don't reach an
     * existing window.
     */
    public int m_fillMode = 1;
    public String m_backgrondColor = "#000000";
    private String m_filePath = "";
    private String m_backupUri = "";
    /**
     * Captured by pause() and reset to 0 by init().
     */
    private long mRePlayPosition = 0;

    private SurfaceView mSurfaceView = null;
    /**
     * Any value <= 0 behaves the same way: setAspectRatio restores MATCH_PARENT and
     * applyAspectRatio returns early.
     */
    private float mAspectRatio = 0f; // 0表示不使用固定宽高比
    private boolean mAutoSetAspectRatio = true; // 是否自动设置宽高比
    /**
     * Kept as 0 or 1 by setColorSpaceWindowMode. It is applied to the window at attach and passed
     * again on every surface change.
     */
    private int mWindowConfig = 0;
    private IXavPlaybackListener mListener;
    private IXavPreviewDetectionListener mPreviewDetectionListener;
    /**
     * Null until init runs, which makes IsHDRVideo return false and leaves the aspect ratio
     * untouched.
     */
    private XavAVFileInfo mFileInfo = null;
    /**
     * Obtained from XavPlayerManager in createPlayer and handed back to it on detach. It is null
     * before the first attach, so the playback methods do nothing or return defaults.
     */
    private XavAVPlayer mXavPlayer = null;

    public XavPlayerSurfaceView(Context context) {
        super(context);
        initView();
    }

    public XavPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XavPlayerSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerSurfaceView.class, 58113)) {
            return;
        }
        // Created once per view and reused across attach and detach cycles, while the window
        // handle is recreated on each attach.
        xavWindowProcess = new XavWindowProcess();

        // 初始化SurfaceView
        mSurfaceView = new SurfaceView(getContext());
        // The callback must be registered before the surface can be created, which happens only
        // once the view is attached and visible.
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);

        // 设置SurfaceView的布局参数
        FrameLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Starts at MATCH_PARENT. applyAspectRatio later replaces these params with a fixed,
        // centred size.
        addView(mSurfaceView, params);

        XHSLog.debugAppLog(TAG, "initView: initView");
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (PatchProxy.proxyVoid1Para(holder, this, getClass(), 58101)) {
                return;
            }
            XHSLog.debugAppLog(TAG, "surfaceCreated and set translucent not z order top");
            // Media-overlay Z order puts this surface above any plain SurfaceView in the window
            // while keeping it behind the window's own content.
            mSurfaceView.setZOrderMediaOverlay(true);
            XHSLog.debugAppLog(TAG, "surfaceCreated: surfaceCreated");
            // 播放器已失效时重新创建
            if (mXavPlayer != null && !mXavPlayer.isValid()) {
                // Replaces the stale instance with a fresh one from the manager, reloading
                // mFileInfo and both listeners. A null player is not created here.
                createPlayer();
            }
            // Runs on every new surface, so file info set by a later init still reshapes the view
            // when the next surface appears.
            updateAspectRatioFromVideoInfo(mFileInfo);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (PatchProxy.proxyVoid4Para(holder, new Integer(format), new Integer(width), new Integer(height), this, getClass(), 58104)) {
                return;
            }
            if (m_internalObject != 0) {
                // The window helper gets the new surface, its pixel size and the current
                // colour-space mode on every change, not just the first.
                xavWindowProcess.notifySurfaceChanged(m_internalObject, holder.getSurface(), width, height, mWindowConfig);
                if (mXavPlayer != null && !mXavPlayer.isPlaying()) {
                    // While not playing, this seeks back to the position saved by the last
                    // pause(), or to 0 after init().
                    mXavPlayer.seek(mRePlayPosition);
                }
            }
            XHSLog.debugAppLog(TAG, "surfaceChanged: surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (PatchProxy.proxyVoid1Para(holder, this, getClass(), 58106)) {
                return;
            }
            // The handle check covers callbacks that arrive when no output window exists, before
            // attach or after detach has reset the handle.
            if (m_internalObject != 0) {
                xavWindowProcess.notifySurfaceDestroyed(m_internalObject, holder.getSurface());
            }
            XHSLog.debugAppLog(TAG, "surfaceDestroyed: surfaceDestroyed");
        }
    };

    public void init(String filePath, String backUpUri) {
        if (PatchProxy.proxyVoid2Para(filePath, backUpUri, this, XavPlayerSurfaceView.class, 58115)) {
            return;
        }
        XHSLog.debugAppLog(TAG, "init path " + filePath);
        m_filePath = filePath;
        m_backupUri = backUpUri;
        // Resetting keeps a new file from being sought to the previous file's pause point on the
        // next surface change.
        mRePlayPosition = 0;
        // A player that already exists keeps its loaded resource, since init doesn't call
        // loadResource, so call this before attaching.
        mFileInfo = XavAVFileInfoUtil.getAVFileInfoFromFile(filePath, backUpUri);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerSurfaceView.class, 58119)) {
            return;
        }
        super.onAttachedToWindow();
        XHSLog.debugAppLog(TAG, "onAttachedToWindow");
        // Each attach creates a new window handle using the fill mode as it stands now.
        m_internalObject = xavWindowProcess.createOutputWindow(m_fillMode, 0);
        xavWindowProcess.setColorSpaceWindowMode(m_internalObject, mWindowConfig);
        // HDR status comes from mFileInfo here, so init must already have run for a BT2020 file to
        // get surface decoding.
        xavWindowProcess.setDecodeToSurface(m_internalObject, IsHDRVideo(mFileInfo));
        updateAspectRatioFromVideoInfo(mFileInfo);
        // The player is created only after the window handle and its modes are set, and it is then
        // given this view as its display window.
        createPlayer();
        XHSLog.debugAppLog(TAG, "onAttachedToWindow: onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerSurfaceView.class, 58120)) {
            return;
        }
        // Pausing first stores the current position in mRePlayPosition before the player is handed
        // back.
        pause();
        // Skipped in the layout editor and when no handle exists. The player is detached from this
        // view before the window it draws into is closed.
        if (!isInEditMode() && m_internalObject != 0) {
            XHSLog.debugAppLog(TAG, "onDetachedFromWindow");
            mXavPlayer.detachVideoDisplaySurfaceWindow(this);
            XHSLog.debugAppLog(TAG, "closeOutputWindow");
            xavWindowProcess.closeOutputWindow(m_internalObject);
        }
        if (mXavPlayer != null) {
            // Resources are reclaimed before the manager is asked to release the player. The field
            // still refers to it afterwards, and surfaceCreated recreates it only when isValid
            // reports false.
            mXavPlayer.reclaimResources();
            XavPlayerManager.getInstance().tryReleasePlayer(mXavPlayer);
        }
        // Zeroing the handle makes later surface callbacks skip the native window calls.
        m_internalObject = 0;
        super.onDetachedFromWindow();
        XHSLog.debugAppLog(TAG, "onDetachedFromWindow: onDetachedFromWindow");
    }

    public void setListener(IXavPlaybackListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XavPlayerSurfaceView.class, 58117)) {
            return;
        }
        // Only stored here. It reaches the player when createPlayer runs, so setting it after
        // attach doesn't change the current player.
        mListener = listener;
    }

    public void setPreviewDetectionListener(IXavPreviewDetectionListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, XavPlayerSurfaceView.class, 58118)) {
            return;
        }
        // Like setListener, this takes effect at the next createPlayer.
        mPreviewDetectionListener = listener;
    }

    /**
     * 判断视频是否为HDR视频
     *
     * @param fileInfo 视频信息
     * @return 是否为HDR视频
     */
    private boolean IsHDRVideo(XavAVFileInfo fileInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(fileInfo, this, XavPlayerSurfaceView.class, 58141);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // Missing info counts as not HDR. Otherwise only the colour primaries are compared.
        if (fileInfo == null) {
            return false;
        }

        // 检查颜色原色是否为BT2020（HDR视频的标准）
        return fileInfo.colorPrimaries == XavAVFileInfo.EXmAVColorPrimaries.EXavCOL_PRI_BT2020;
    }

    public void play() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerSurfaceView.class, 58126)) {
            return;
        }
        if (mXavPlayer == null) {
            return;
        }
        mXavPlayer.play(0);
    }

    public void play(long start) {
        if (PatchProxy.proxyVoid1Para(new Long(start), this, XavPlayerSurfaceView.class, 58128)) {
            return;
        }
        if (mXavPlayer == null) {
            return;
        }
        mXavPlayer.play(start, 0);
    }

    public void pause() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerSurfaceView.class, 58130)) {
            return;
        }
        if (mXavPlayer == null) {
            return;
        }
        mXavPlayer.pause();
        // Read after pause() so the stored value is where playback stopped rather than a moving
        // position.
        mRePlayPosition = mXavPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavPlayerSurfaceView.class, 58131);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (mXavPlayer == null) {
            return false;
        }
        return mXavPlayer.isPlaying();
    }

    public void seek(long start) {
        if (PatchProxy.proxyVoid1Para(new Long(start), this, XavPlayerSurfaceView.class, 58124)) {
            return;
        }
        if (mXavPlayer == null) {
            return;
        }
        mXavPlayer.seek(start);
    }

    public long getDuration() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavPlayerSurfaceView.class, 58133);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        if (mXavPlayer == null) {
            // Returns 0 until the first attach has created a player.
            return 0;
        }
        return mXavPlayer.getDuration();
    }

    public long getInternalObject() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XavPlayerSurfaceView.class, 58123);
        if (proxyResult.isSupported) {
            return (long) proxyResult.result;
        }
        // 0 before attach and again after detach.
        return m_internalObject;
    }

    /**
     * 设置SurfaceView保持指定的宽高比
     * @param aspectRatio 宽高比 (width/height)，如 16f/9f 表示16:9比例
     */
    public void setAspectRatio(float aspectRatio) {
        if (PatchProxy.proxyVoid1Para(new Float(aspectRatio), this, XavPlayerSurfaceView.class, 58134)) {
            return;
        }
        XHSLog.debugAppLog(TAG, "setAspectRatio: setAspectRatio: " + aspectRatio);
        // Stored even when the frame has no size yet, so onLayout can apply it once the bounds
        // change.
        mAspectRatio = aspectRatio;
        if (mSurfaceView == null) {
            return;
        }

        if (aspectRatio > 0) {
            // 立即更新布局以应用新的宽高比（只在有固定宽高比时）
            if (getWidth() > 0 && getHeight() > 0) {
                applyAspectRatio();
            }
        } else {
            // 恢复为填满父布局
            LayoutParams layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }


    private void createPlayer() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerSurfaceView.class, 58144)) {
            return;
        }
        // Called at attach and when a new surface finds the player invalid. Each call asks the
        // manager again, with the request chosen by IsHDRVideo.
        mXavPlayer = XavPlayerManager.getInstance().tryCreatePlayer(IsHDRVideo(mFileInfo) ? 48 : 16);
        mXavPlayer.loadResource(mFileInfo);
        // The listener fields are copied as they are at creation time.
        mXavPlayer.setPlaybackListener(mListener);
        mXavPlayer.setPreviewDetectionListener(mPreviewDetectionListener);
        mXavPlayer.attachVideoDisplaySurfaceWindow(this);
    }

    /**
     * 应用宽高比设置
     */
    private void applyAspectRatio() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerSurfaceView.class, 58122)) {
            return;
        }
        if (mSurfaceView == null || mAspectRatio <= 0) {
            return;
        }

        // 获取容器的可用空间
        int containerWidth = getWidth();
        int containerHeight = getHeight();

        if (containerWidth <= 0 || containerHeight <= 0) {
            // 容器尺寸还未确定，等待下次布局
            return;
        }

        LayoutParams params = (LayoutParams) mSurfaceView.getLayoutParams();

        // 计算基于宽高比的最大可用尺寸
        int targetWidth = containerWidth;
        int targetHeight = containerHeight;

        // Example: a 1080x1920 frame (0.5625) with ratio 16/9 (1.7777778) takes the else branch,
        // so height = (int)(1080 / 1.7777778) = 607 and width stays 1080. A 1920x1080 frame with
        // ratio 9/16 takes this branch and gets width (int)(1080 * 0.5625) = 607.
        if ((float) containerWidth / containerHeight > mAspectRatio) {
            // 容器比目标更宽，以高度为基准计算宽度
            targetWidth = (int) (containerHeight * mAspectRatio);
        } else {
            // 否则以宽度为基准计算高度
            targetHeight = (int) (containerWidth / mAspectRatio);
        }

        // 设置确定的尺寸
        params.width = targetWidth;
        params.height = targetHeight;

        // 确保居中显示
        params.gravity = android.view.Gravity.CENTER;

        // This requests a new layout, and onLayout runs the calculation again only when the
        // frame's own bounds changed.
        mSurfaceView.setLayoutParams(params);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxyVoid5Para(new Boolean(changed), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom), this, XavPlayerSurfaceView.class, 58121)) {
            return;
        }
        // Layout sets the new frame before onLayout runs, so getWidth and getHeight inside
        // applyAspectRatio already give the new size.
        super.onLayout(changed, left, top, right, bottom);

        // 如果布局发生变化且设置了宽高比，重新应用宽高比
        if (changed && mAspectRatio > 0 && mSurfaceView != null) {
            applyAspectRatio();
        }
    }

    /**
     * 根据视频文件信息自动设置SurfaceView的宽高比
     *
     * @param fileInfo 视频文件信息
     */
    private void updateAspectRatioFromVideoInfo(XavAVFileInfo fileInfo) {
        if (PatchProxy.proxyVoid1Para(fileInfo, this, XavPlayerSurfaceView.class, 58138)) {
            return;
        }
        // 如果没有设置自动宽高比或者视频信息无效，直接返回
        if (!mAutoSetAspectRatio || fileInfo == null) {
            XHSLog.errorAppLog(TAG, "info is null");
            return;
        }

        // Example: a 1920x1080 stream with rotate 90 becomes 1080x1920, giving a ratio of 0.5625.
        // Other angles, such as 180, keep the stored width and height.
        int width = fileInfo.width;
        int height = fileInfo.height;
        int rotate = fileInfo.rotate; // 旋转角度

        // 考虑视频旋转角度，调整宽高
        if (rotate == 90 || rotate == 270) {
            // 宽高需要交换
            int temp = width;
            width = height;
            height = temp;
        }

        // 计算宽高比 (width/height)
        if (width > 0 && height > 0) {
            // Reached only when both sides are positive, so the division never hits zero.
            // Otherwise the ratio already set stays.
            float aspectRatio = (float) width / height;
            // Goes through setAspectRatio, so the size is applied now if the frame is laid out, or
            // else on the next changed layout.
            setAspectRatio(aspectRatio);
            XHSLog.debugAppLog(TAG, "Auto set aspect ratio: " + aspectRatio + " (width: " + width + ", height: " + height + ", rotation: " + rotate + ")");
        }
    }

    public void setColorSpaceWindowMode(int windowConfig) {
        if (PatchProxy.proxyVoid1Para(new Integer(windowConfig), this, XavPlayerSurfaceView.class, 58114)) {
            return;
        }
        // 校验传入值是否在合法范围内 (0 或 1)，不合法则设置为默认值 0
        if (windowConfig == 0 || windowConfig == 1) {
            mWindowConfig = windowConfig;
        } else {
            // Example: 2 or -1 is stored as 0.
            mWindowConfig = 0;
        }
        // Only stored here. It reaches the window at the next attach or surface change, not
        // immediately.
        XHSLog.debugAppLog(TAG, "setColorSpaceWindowMode: setColorSpaceWindowMode: " + windowConfig);
    }

}
