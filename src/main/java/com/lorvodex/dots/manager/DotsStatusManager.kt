/*
 * Keeps the stream's data status as an observable StateFlow, along with the round id that
 * currently owns STREAM_GENERATING. Both values change only under one lock, so a status is never
 * seen paired with a stale owner. A round claims ownership through compareAndSetDataStatus and
 * gives it back through finishStream, which returns to IDLE only for the matching id.
 * updateDataStatus and reset overwrite the status unconditionally. Each change is logged with the
 * previous and observed values and the calling thread.
 */
package com.lorvodex.dots.manager

import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DotsStatusManager {

  companion object {
    private const val TAG = "DotsStatusManager"
  }

  enum class DataStatus {
    IDLE,               // 初始/结束
    OFFLINE_LOADING,    // 拉离线中
    STREAM_LOADING,     // 连接流/首帧
    STREAM_GENERATING,  // 持续输出
  }

  /**
   * Only this class writes the backing flow; collectors see its changes through dataStatus.
   */
  private val _dataStatus = MutableStateFlow(DataStatus.IDLE)
  val dataStatus: StateFlow<DataStatus> = _dataStatus.asStateFlow()
  /**
   * Non-null only after a round claims STREAM_GENERATING through compareAndSetDataStatus; any
   * later switch to another status clears it.
   */
  private var activeGeneratingRoundId: String? = null
  private val stateLock = Any()

  fun updateDataStatus(status: DataStatus) {
    // When PatchProxy returns true the call ends here, leaving status and owner untouched; the
    // other methods use the same early return.
    if (PatchProxy.proxyVoid1Para(status, this, DotsStatusManager::class.java, 17795)) {
      return
    }
    synchronized(stateLock) {
      val previous = _dataStatus.value
      val previousRoundId = activeGeneratingRoundId
      _dataStatus.value = status
      // Re-asserting STREAM_GENERATING keeps whatever owner is already recorded, so only
      // compareAndSetDataStatus can assign a new round id.
      if (status != DataStatus.STREAM_GENERATING) {
        activeGeneratingRoundId = null
      }
      dotsLogger.i(
          TAG,
          "pause_trace updateDataStatus: manager=${System.identityHashCode(this)}, previous=$previous, requested=$status, observed=${_dataStatus.value}, requestedChange=${previous != status}, previousRoundId=${previousRoundId ?: "n/a"}, activeRoundId=${activeGeneratingRoundId ?: "n/a"}, thread=${Thread.currentThread().name}"
      )
    }
  }

  /**
   * Example: with status STREAM_LOADING, the call (STREAM_LOADING, STREAM_GENERATING, "r1")
   * returns true and records r1 as owner. A second caller expecting STREAM_LOADING then gets
   * false, and nothing changes or is logged.
   */
  fun compareAndSetDataStatus(expected: DataStatus, update: DataStatus, roundId: String): Boolean {
    val proxyResult = PatchProxy.proxy3Para(expected, update, roundId, this, DotsStatusManager::class.java, 17796)
    if (proxyResult.isSupported) {
      return proxyResult.result as Boolean
    }
    synchronized(stateLock) {
      val updated = _dataStatus.compareAndSet(expected, update)
      if (updated) {
        activeGeneratingRoundId = if (update == DataStatus.STREAM_GENERATING) {
          roundId
        } else {
          null
        }
        dotsLogger.i(
            TAG,
            "pause_trace compareAndSetDataStatus: manager=${System.identityHashCode(this)}, expected=$expected, requested=$update, updated=$updated, roundId=$roundId, observed=${_dataStatus.value}, activeRoundId=${activeGeneratingRoundId ?: "n/a"}, thread=${Thread.currentThread().name}"
        )
      }
      return updated
    }
  }

  fun reset() {
    if (PatchProxy.proxyVoid0Para(this, DotsStatusManager::class.java, 17798)) {
      return
    }
    synchronized(stateLock) {
      val previous = _dataStatus.value
      val previousRoundId = activeGeneratingRoundId
      _dataStatus.value = DataStatus.IDLE
      activeGeneratingRoundId = null
      dotsLogger.i(
          TAG,
          "pause_trace reset: manager=${System.identityHashCode(this)}, previous=$previous, requested=${DataStatus.IDLE}, observed=${_dataStatus.value}, requestedChange=${previous != DataStatus.IDLE}, previousRoundId=${previousRoundId ?: "n/a"}, thread=${Thread.currentThread().name}"
      )
    }
  }

  fun finishStream(roundId: String): Boolean {
    val proxyResult = PatchProxy.proxy1Para(roundId, this, DotsStatusManager::class.java, 17797)
    if (proxyResult.isSupported) {
      return proxyResult.result as Boolean
    }
    synchronized(stateLock) {
      val previous = _dataStatus.value
      val activeRoundId = activeGeneratingRoundId
      // The match is on the owner alone, not the status. finishStream("r2") while r1 owns the
      // stream returns false and leaves it generating. With no owner the call always fails,
      // because roundId is non-null.
      val finished = activeRoundId == roundId
      if (finished) {
        _dataStatus.value = DataStatus.IDLE
        activeGeneratingRoundId = null
      }
      dotsLogger.i(
          TAG,
          "pause_trace finishStream: manager=${System.identityHashCode(this)}, roundId=$roundId, previous=$previous, activeRoundId=${activeRoundId ?: "n/a"}, finished=$finished, observed=${_dataStatus.value}, thread=${Thread.currentThread().name}"
      )
      return finished
    }
  }
}
