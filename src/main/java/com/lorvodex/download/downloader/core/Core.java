/*
 * Holds one process-wide Core that owns the ExecutorSupplier the downloader takes its executors
 * from. getInstance builds it lazily, and setExecutorService can later replace the supplier with
 * one built around a caller's ExecutorService.
 */
package com.lorvodex.download.downloader.core;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.util.concurrent.ExecutorService;

public class Core {

  public Core() {
    executorSupplier = new DefaultExecutorSupplier();
  }

  @TryCatchReviewed
  public static Core getInstance() {
    PatchProxyResult patchProxyResult  = PatchProxy.proxy0Para(null, Core.class,53198 );
    if (patchProxyResult.isSupported) return (Core)patchProxyResult.result;

    // Double-checked locking: the volatile field lets this unlocked check see a fully built Core,
    // and the inner check stops two threads that both saw null from building two.
    if (instance == null) {
      synchronized (Core.class) {
        if (instance == null) {
          instance = new Core();
        }
      }
    }
    return instance;
  }

  public ExecutorSupplier getExecutorSupplier() {
    return executorSupplier;
  }

  public void setExecutorService(ExecutorService executorService) {
    if( PatchProxy.proxyVoid1Para(executorService,this,Core.class,53200) ) return ;
    // A null argument is ignored and the current supplier stays in place.
    if (executorService != null) {
      executorSupplier = new DefaultExecutorSupplier(executorService);
    }
  }

  public static volatile Core instance = null;
  public ExecutorSupplier executorSupplier;
}
