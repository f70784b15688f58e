/*
 * Scores entity passively, with throughput as the only HTTP weight.
 */
package com.lorvodex.net.nqev2

import com.lorvodex.net.nqev2.entities.NQEHTTPEntity
import com.lorvodex.net.nqev2.entities.NQEHttpWeight
import com.lorvodex.net.nqev2.entities.NQEScoreWeight

class CalcScoreOnThroughputChange protected constructor() : () -> Unit {
  /**
   * Must be set before invoke, since lateinit throws when it is read unset.
   */
  lateinit var entity: NQEHTTPEntity

  override fun invoke() {
    NQEManager.scoreManager.calcPassiveMtmNQEScore(entity,
      NQEHttpWeight(throughputWeight = 1.0),
      NQEScoreWeight(1.0),
      true)
  }
}
