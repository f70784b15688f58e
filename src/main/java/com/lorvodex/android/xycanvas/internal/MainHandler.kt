package com.lorvodex.android.xycanvas.internal

import android.os.Handler
import android.os.Looper

/**
 * 主线程 Handler，首次使用时创建
 */
internal val mainHandler by lazy { Handler(Looper.getMainLooper()) }
