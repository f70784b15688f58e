/*
 * Runs RxJava work on the thread of a given Android Handler, and a task with zero delay is sent to
 * the front of the queue, ahead of messages already waiting. scheduleDirect and each HandlerWorker
 * wrap the task in a ScheduledRunnable, put it in a Message, optionally mark it asynchronous, and
 * post it, and the ScheduledRunnable is the Disposable handed back. Workers tag their messages
 * with themselves so that dispose can drop all their pending tasks in one call.
 */
package com.lorvodex.android.xycanvas.rxscheduler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * {@link Scheduler} implementation based on a {@link Handler}; actions without delay
 * are posted to the front of the handler's queue.
 */
public class HandlerHighPriorityScheduler extends Scheduler {
  private final Handler handler;
  private final boolean async;

  public HandlerHighPriorityScheduler(Handler handler, boolean async) {
    this.handler = handler;
    this.async = async;
  }

  @Override
  @SuppressLint("NewApi")
  
  public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
    PatchProxyResult result = PatchProxy.proxy3Para(run, new Long(delay), unit, this,
            HandlerHighPriorityScheduler.class, 82637);
    if (result.isSupported) {
      return (Disposable) result.result;
    }
    if (run == null) {
      throw new NullPointerException("run == null");
    }
    if (unit == null) {
      throw new NullPointerException("unit == null");
    }
    // Lets RxJavaPlugins wrap or replace the task before it is queued.
    run = RxJavaPlugins.onSchedule(run);

    ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

    Message message = Message.obtain(handler, scheduled);
    if (async) {
      message.setAsynchronous(true);
    }
     Log.i("scheduleDirect","schedule: "+delay+" async:"+async);
    // Only an exact zero goes to the front, so several zero-delay tasks run newest first; a
    // positive delay is converted to milliseconds, so 500 microseconds becomes 0 ms yet still
    // queues normally at the back.
    if(delay==0){
      handler.sendMessageAtFrontOfQueue(message);
    }else{
      handler.sendMessageDelayed(message, unit.toMillis(delay));
    }

    return scheduled;
  }

  @Override
  public Worker createWorker() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, HandlerHighPriorityScheduler.class, 82638);
    if (result.isSupported) {
      return (Worker) result.result;
    }
    return new HandlerWorker(handler, async);
  }

  public static class HandlerWorker extends Worker {
    private final Handler handler;
    private final boolean async;

    /**
     * Volatile so that a dispose on one thread is seen by schedule on another.
     */
    private volatile boolean disposed;

    public HandlerWorker(Handler handler, boolean async) {
      this.handler = handler;
      this.async = async;
    }

    @Override
    public void dispose() {
      if (PatchProxy.proxyVoid0Para(this, HandlerWorker.class, 82628)) {
        return;
      }
      disposed = true;
      // Removes every pending message whose obj is this worker, which covers all tasks it queued
      // that have not started yet.
      handler.removeCallbacksAndMessages(this);
    }

    @Override
    public boolean isDisposed() {
      PatchProxyResult result = PatchProxy.proxy0Para(this, HandlerWorker.class, 82629);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
      return disposed;
    }

    @Override
    @SuppressLint("NewApi")
    
    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
      PatchProxyResult result = PatchProxy.proxy3Para(run, new Long(delay), unit, this, HandlerWorker.class,
              82627);
      if (result.isSupported) {
        return (Disposable) result.result;
      }
      if (run == null) {
        throw new NullPointerException("run == null");
      }
      if (unit == null) {
        throw new NullPointerException("unit == null");
      }

      // A disposed worker queues nothing and returns an already-disposed handle.
      if (disposed) {
        return Disposables.disposed();
      }

      run = RxJavaPlugins.onSchedule(run);

      ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

      Message message = Message.obtain(handler, scheduled);
      message.obj = this; // Used as token for batch disposal of this worker's runnables.
      if (async) {
        message.setAsynchronous(true);
      }
      Log.i("scheduleDirect","schedule: "+delay+" async:"+async);
      if(delay==0){
        handler.sendMessageAtFrontOfQueue(message);
      }else{
        handler.sendMessageDelayed(message, unit.toMillis(delay));
      }

      // Re-check disposed state for removing in case we were racing a call to dispose().
      if (disposed) {
        // removeCallbacks matches by this ScheduledRunnable instance, so only this one task is
        // dropped.
        handler.removeCallbacks(scheduled);
        return Disposables.disposed();
      }

      return scheduled;
    }
  }

  public static class ScheduledRunnable implements Runnable, Disposable {
    private final Handler handler;
    private final Runnable delegate;

    private volatile boolean disposed;

    public ScheduledRunnable(Handler handler, Runnable delegate) {
      this.handler = handler;
      this.delegate = delegate;
    }

    @Override
    public void dispose() {
      if (PatchProxy.proxyVoid0Para(this, ScheduledRunnable.class, 82631)) {
        return;
      }
      // Removing the callback means a task that has not started never runs; a task already running
      // is not interrupted.
      handler.removeCallbacks(this);
      disposed = true;
    }

    @Override
    public boolean isDisposed() {
      PatchProxyResult result = PatchProxy.proxy0Para(this, ScheduledRunnable.class, 82632);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
      return disposed;
    }

    @Override
    public void run() {
      if (PatchProxy.proxyVoid0Para(this, ScheduledRunnable.class, 82630)) {
        return;
      }
      try {
        // Errors go to RxJavaPlugins.onError instead of propagating into the Looper; the disposed
        // flag is not checked here, so only removal from the queue cancels a task.
        delegate.run();
      } catch (Throwable t) {
        RxJavaPlugins.onError(t);
      }
    }
  }
}
