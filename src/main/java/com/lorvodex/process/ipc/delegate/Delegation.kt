/*
 * Base holder for a delegation: it keeps an optional agent plus two Bundles that are created once
 * per instance and never replaced.
 */
package com.lorvodex.process.ipc.delegate

import android.os.Bundle
import com.lorvodex.process.ipc.agent.Agent

abstract class Delegation<AgentT : Agent> {

  /**
   * Exposed as a plain Java field and also through setAgent, so both paths write the same value.
   */
  @JvmField
  var agent: AgentT? = null
  private val bundle = Bundle()

  val extras = Bundle()

  /**
   * Returns the same private Bundle every time, so callers fill it in place.
   */
  fun getBundle(): Bundle {
    return bundle
  }

  fun setAgent(agent: AgentT?) {
    this.agent = agent
  }
}
