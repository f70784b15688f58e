/*
 * Builds the text saying that the set rule's ruleName already exists.
 */
package com.lorvodex.net.nqev2

import com.lorvodex.net.nqev2.core.NQEAllAroundScoreRule

class RuleAlreadyExistMessage protected constructor() : () -> String {
  lateinit var rule: NQEAllAroundScoreRule

  override fun invoke() = "${rule.ruleName} already exist"
}
