/*
 * Returns the current chat view model's product IDs, fetched anew on every call.
 */
package com.qualenex.diandian.activity

@Suppress("INVISIBLE_MEMBER")
internal class MainActivity2SetupView20_1_3(
  private val activity: MainActivity2
) : () -> List<String> {
  override operator fun invoke(): List<String> {
    return activity.currentChatViewModel.getProductIds()
  }
}
