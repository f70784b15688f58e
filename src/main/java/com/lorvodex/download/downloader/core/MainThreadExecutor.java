/*
 * Runs tasks on the Android main thread by posting them to a Handler bound to the main Looper.
 * remove cancels pending posts of that same Runnable instance that have not started.
 */
package com.lorvodex.download.downloader.core;

import android.os.Handler;
import android.os.Looper;

import com.lorvodex.robust.PatchProxy;

public class MainThreadExecutor implements IDownloadExecutor {

  public final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable command) {

    if( PatchProxy.proxyVoid1Para(command, this, MainThreadExecutor.class, 53256) ) return ;
    handler.post(command);
  }

  @Override
  public void remove(Runnable command) {
    if( PatchProxy.proxyVoid1Para(command, this, MainThreadExecutor.class, 53257) ) return ;
    handler.removeCallbacks(command);
  }
}
