/*
 * An Android Service that exposes the benchmark interface to bound clients. onBind builds a new
 * BenchMarkServiceImpl, keeps the latest one in benchmarkImpl and returns it as the Binder.
 * onDestroy uses that field to stop any GPU run. The implementation scores the CPU with a new
 * CpuBench on every call. The GPU benchmark is started once, runs inside GpuBench and is read or
 * cancelled through the gpuBench field.
 */
package com.lorvodex.devicekit.benchmark;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.lorvodex.devicekit.IDeviceBenchmark;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

public class DeviceBenchmarkService extends Service {
  /**
   * The object most recently returned from onBind. It is null before the first bind, in which case
   * onDestroy has nothing to stop.
   */
  public BenchMarkServiceImpl benchmarkImpl;

  @TryCatchReviewed
  @Override
  public void onDestroy() {
    if (PatchProxy.proxyVoid0Para(this, DeviceBenchmarkService.class, 49052)) {
      return;
    }
    XHSLog.errorAppLog("DeviceBenchmarkService", "service destroy");
    if (benchmarkImpl != null){
      // Failures while stopping are logged and swallowed so that super.onDestroy still runs.
      try {
        benchmarkImpl.stopGpuBench();
      } catch (Throwable t) {
        XHSLog.errorAppLogWithThrowable("DeviceBenchmarkService","Failed to cancel GPU bench during service destroy",t);
      }
    }
    super.onDestroy();
  }

  /**
   * Calls from other processes arrive on Binder threads, so start and stop are synchronized on
   * this object to keep gpuBench consistent.
   */
  public class BenchMarkServiceImpl extends IDeviceBenchmark.Stub {
    /**
     * The current GPU run: non-null from a successful start until stopGpuBench. It stays set after
     * the run finishes, so its result can still be read.
     */
    public GpuBench gpuBench;

    private BenchMarkServiceImpl() {
    }

    @Override
    public float getCpuScore() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchMarkServiceImpl.class, 49017);
      if (proxyResult.isSupported) {
        return (float) proxyResult.result;
      }
      // The caller waits until runBenchmark returns the score.
      CpuBench bench = new CpuBench();
      return bench.runBenchmark();
    }

    @Override
    public synchronized boolean startGpuBench() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchMarkServiceImpl.class, 49019);
      if (proxyResult.isSupported) {
        return (boolean) proxyResult.result;
      }
      // Allows at most one run per implementation object. A second start returns false until
      // stopGpuBench clears the field, even if the earlier run has already finished.
      if (gpuBench != null) {
        return false;
      }
      gpuBench = new GpuBench();
      gpuBench.start5();
      XHSLog.errorAppLog("DeviceBenchmarkService","start gpu bench success");
      return true;
    }

    @Override
    public synchronized boolean stopGpuBench() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchMarkServiceImpl.class, 49020);
      if (proxyResult.isSupported) {
        return (boolean) proxyResult.result;
      }
      // With no run in progress, stop does nothing and still returns true.
      GpuBench bench = gpuBench;
      if (bench != null) {
        bench.cancel();
        gpuBench = null;
      }
      return true;
    }

    @Override
    public boolean isGpuReady() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchMarkServiceImpl.class, 49021);
      if (proxyResult.isSupported) {
        return (boolean) proxyResult.result;
      }
      return false;
    }

    @Override
    public boolean isCpuBenchDone() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchMarkServiceImpl.class, 49022);
      if (proxyResult.isSupported) {
        return (boolean) proxyResult.result;
      }
      return false;
    }

    @Override
    public String getGpuProfile() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchMarkServiceImpl.class, 49023);
      if (proxyResult.isSupported) {
        return (String) proxyResult.result;
      }
      // The field is read once into a local because this method is not synchronized and
      // stopGpuBench may clear it meanwhile. The result is null if no run exists; otherwise it is
      // GpuBench's JSON, which is empty while the run is still going.
      GpuBench bench = gpuBench;
      if (bench == null) {
        return null;
      }
      return bench.getResultJson();
    }

    @Override
    public String getCpuProfile() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BenchMarkServiceImpl.class, 49024);
      if (proxyResult.isSupported) {
        return (String) proxyResult.result;
      }
      return null;
    }
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(intent, this, DeviceBenchmarkService.class, 49051);
    if (proxyResult.isSupported) {
      return (IBinder) proxyResult.result;
    }
    // Each bind replaces benchmarkImpl, so onDestroy reaches only the latest implementation's GPU
    // run.
    benchmarkImpl = new BenchMarkServiceImpl();
    return benchmarkImpl;
  }
}
