/*
 * Answers whether the product matching the given knowledge text is selected, by asking the current
 * chat view model.
 */
package com.qualenex.diandian.activity

@Suppress("INVISIBLE_MEMBER")
internal class MainActivity2SetupView20_1_2(
  private val activity: MainActivity2
) : (String) -> Boolean {
  override operator fun invoke(knowledgeDesc: String): Boolean {
    return activity.currentChatViewModel.isProductSelected(knowledgeDesc)
  }
}
