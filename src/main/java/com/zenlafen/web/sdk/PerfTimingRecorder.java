/*
 * Records per-type timing samples in one static map keyed by an integer type. recordBegin and
 * recordTime store the thread id plus wall-clock, elapsed and thread CPU times, and recordEnd
 * fills the three end slots of that same entry. Only the first begin or value for a type is kept,
 * and later ones are ignored. After reset, every call does nothing and getValues returns null.
 */
package com.zenlafen.web.sdk;

import android.os.SystemClock;

import com.zenlafen.web.sdk.internal.interfaces.IPerfTimingRecoder;

import java.util.concurrent.ConcurrentHashMap;

public class PerfTimingRecorder implements IPerfTimingRecoder {
  public static ConcurrentHashMap<Integer, Object[]> records = new ConcurrentHashMap<>();

  public static class InstanceHolder {
    public static final PerfTimingRecorder INSTANCE = new PerfTimingRecorder();
  }


  // slots: thread id, begin wall/monotonic/thread times, then end times filled by recordEnd
  public static void initRecord(int type) {
    // The field is read into a local, so a concurrent reset that nulls it cannot strike between
    // the check and the use.
    ConcurrentHashMap<Integer, Object[]> map = records;
    if (map != null && !map.containsKey(type)) {
      map.putIfAbsent(type, new Object[]{android.os.Process.myTid(), System.currentTimeMillis(),
          SystemClock.elapsedRealtime(), SystemClock.currentThreadTimeMillis(), null, null, null});
    }
  }

  @Override
  public final void recordBegin(int type) {
    initRecord(type);
  }

  @Override
  public final void recordTime(int type) {
    initRecord(type);
  }

  @Override
  public final void recordEnd(int type) {
    if (records != null) {
      try {
        Object[] item = records.get(type);
        // Entries made by recordValue have length 1, so this check keeps recordEnd from writing
        // into them.
        if (item != null && item.length >= 7) {
          item[4] = System.currentTimeMillis();
          item[5] = SystemClock.elapsedRealtime();
          item[6] = SystemClock.currentThreadTimeMillis();
        }
      } catch (Throwable e) {
        ;
      }
    }

  }

  @Override
  public final void recordValue(int type, String value) {
    ConcurrentHashMap<Integer, Object[]> map = records;
    if (map != null && !map.containsKey(type)) {
      map.putIfAbsent(type, new Object[]{value});
    }

  }

  @Override
  public final Object getValues() {
    return records;
  }

  @Override
  public final void reset() {
    if (records != null) {
      records.clear();
      records = null;
    }

  }
}
