/*
 * Records pull attempts by Long key in insertion order and renders them as sequence:result pairs
 * joined by "|", or "-1" when there are none.
 */
package com.lorvodex.dots.apm

internal class DotsPullSequenceResults {
  class Attempt {
    var sequence: Int = 0
    lateinit var result: String
  }

  companion object {
    val statuses = setOf("ok", "empty", "fail", "invalid", "no_progress")
  }

  val attempts = LinkedHashMap<Long, Attempt>()

  fun snapshot(): String = if (attempts.isEmpty()) "-1" else attempts.values.joinToString("|") { "${it.sequence}:${it.result}" }
}
