/*
 * Handles a tap on a product image checkbox in the chat and returns whether the toggle was
 * accepted. A selection is refused while the keyboard is showing or once nine images are chosen.
 * Otherwise the view model toggles the product, a tracking event is sent, and session state is
 * updated. Finally the product's image is added to or removed from the bottom input bar.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.model.UploadState
import com.qualenex.diandian.ui.state.InputUiState

@Suppress("INVISIBLE_MEMBER")
internal class MainActivity2SetupView20_1_1(
  private val activity: MainActivity2
) : (String, String, Boolean) -> Boolean {
  override operator fun invoke(msgId: String, productId: String, isSelected: Boolean): Boolean {
    return onImageSelect(msgId, productId, isSelected)
  }

  public open fun onImageSelect(
    msgId: String,
    productId: String,
    isSelected: Boolean
  ): Boolean {
    // 1. 检查是否可以添加图片
    if (isSelected && activity.isKeyboardShowing()) return false

    // The limit is nine selected images: with 9 already chosen, a tenth selection shows the max
    // tip and is rejected. Deselecting is never blocked here.
    if (isSelected && activity.bottomInputElement.selectedImageCount() >= 9) {
      // 提示UI可以在此触发
      val msg = activity.getString(R.string.product_image_select_max_tips)
      CommonToast.showToast(msg)
      return false
    }

    // 2. 调用ViewModel的核心逻辑
    val success = activity.currentChatViewModel.toggleProductSelection(msgId, productId, isSelected)
    // If the view model refuses the toggle, skill mode is refreshed and false is returned, so no
    // tracking happens and the input bar is left alone.
    if (!success) {
      activity.onSkillModeRefresh()
      return false
    }

    activity.currentChatViewModel.chatId().also { chatId ->
      activity.currentChatViewModel.halfLayerSource().let { source ->
        val sourceValue = if (source == null) "" else source
        // A null source, bid or trace info is sent as an empty string, and selection is reported
        // as "1" or "0".
        val selected = if (isSelected == true) "1" else "0"
        val chatBid = activity.currentChatViewModel.chatBid().let {
          if (it == null) {
            ""
          } else {
            it
          }
        }
        val sessionType = UBATrackerUtils.getSessionType(activity.isBackEnabled())
        val traceInfo = activity.currentChatViewModel.traceInfo().let {
          if (it == null) {
            ""
          } else {
            it
          }
        }
        UBATrackerUtils.exploreHalfLayerCheckClick(chatId, sourceValue, selected, chatBid, sessionType, msgId, productId, traceInfo)
      }
    }
    activity.handleSessionState(productId, isSelected)

    // 3. 操作输入栏Element
    val extImage = activity.currentChatViewModel.productImageUrl(msgId, productId)
    // When the product has no image URL the toggle still counts as successful, but the input bar
    // is not changed.
    if (extImage.isNullOrEmpty()) return success
    if (isSelected) {
      // 将图片展示到角标上
      if (!activity.bottomInputElement.isProductImageMode() && activity.bottomInputElement.selectedImageCount() > 0) {
        // 如果已经展示图片，但是不是商品图片就做一次清理
        activity.bottomInputElement.clearImages()
      }

      activity.bottomInputElement.updateUiState(
        InputUiState.SelectImage(
          ImageModel(
            localImageUrl = extImage,
            uploadState = UploadState.Success,
            msgId = msgId,
            productId = productId
          )
        )
      )
    } else {
      // 将图片从角标上移除
      activity.bottomInputElement.updateUiState(InputUiState.RemoveImageByPath(extImage))
    }
    return success
  }
}
