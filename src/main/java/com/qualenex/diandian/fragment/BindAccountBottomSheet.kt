/*
 * Lets the user choose which of two accounts becomes the main one when binding, and reports the
 * choice to the caller. The first account is read from AccountManager in onViewCreated; the second
 * comes only from newInstance. Tapping a card calls selectAccount, which updates
 * selectedMainAccountType and both isSelected flags, then redraws both cards through
 * updateCardData. Confirm passes the chosen user id and type to agreeCallback, and cancel calls
 * cancelCallback; both then dismiss the sheet.
 */
package com.qualenex.diandian.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.R
import com.qualenex.diandian.constant.MainAccountType
import com.qualenex.diandian.databinding.DialogBindAccountBottomSheetBinding
import com.qualenex.diandian.databinding.ItemAccountCardBinding

/**
 * 绑定账号 BottomSheet
 * 支持点点账号和小红书账号切换
 *
 */
class BindAccountBottomSheet : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so the binding getter throws if called
     * outside that window.
     */
    private var _binding: DialogBindAccountBottomSheetBinding? = null

    /**
     * Receives the selected account's userId, or an empty string if that account is null, together
     * with the selected type.
     */
    var agreeCallback: ((String, MainAccountType) -> Unit)? = null

    var cancelCallback: (() -> Unit)? = null

    private val binding
        get() = _binding!!

    private var dianDianAccount: AccountInfo? = null

    /**
     * Starts as PHONE to match isSelected = true on the first account, so the highlighted card and
     * the id reported on confirm agree before any tap.
     */
    private var selectedMainAccountType=MainAccountType.PHONE

    /**
     * Set only by newInstance; if the sheet is constructed directly this stays null and the second
     * card is never filled.
     */
    private var xhsAccount: AccountInfo? = null

    data class AccountInfo(
        val nickname: String,
        val accountType: String,
        val avatarUrl: String,
        val userId: String,
        var isSelected: Boolean
    )

    companion object {
        /**
         * 创建绑定账号 BottomSheet
         * @param xhsNickname 小红书账号昵称
         * @param xhsAvatar 小红书账号头像
         * @param xhsUserId 小红书账号ID
         */
        fun newInstance(
            xhsNickname: String,
            xhsAvatar: String,
            xhsUserId: String
        ): BindAccountBottomSheet {
            return BindAccountBottomSheet().apply {
                this.xhsAccount = AccountInfo(
                    nickname = xhsNickname,
                    accountType = "小红书",
                    avatarUrl = xhsAvatar,
                    userId = xhsUserId,
                    isSelected = false
                )
            }
        }
    }

    override fun getTheme(): Int = R.style.bottom_sheet_observation_list

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // 设置动画
            window?.attributes?.windowAnimations = R.style.dialog_animation_from_bottom
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogBindAccountBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Account data must load before updateCardData, which skips null accounts; setupViews only
        // attaches listeners, so it can run in between.
        loadDianDianAccountData()
        setupViews()
        updateCardData()
    }




    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 从全局单例加载点点账号数据
     */
    private fun loadDianDianAccountData() {
        // Missing profile values fall back to a default nickname and an empty avatar URL, which
        // Glide then loads into the first card.
        val nickname = AccountManager.nickName ?: "点点账号"
        val avatarUrl = AccountManager.avatar ?: ""
        dianDianAccount = AccountInfo(
            nickname = nickname,
            accountType = "手机号",
            avatarUrl = avatarUrl,
            userId = AccountManager.getUserId(),
            isSelected = true // 默认选中点点账号
        )
    }

    /**
     * 选择账号逻辑，同时切换两个账号的选中状态
     */
    private fun selectAccount(mainAccountType: MainAccountType) {
        // Both flags come from one type, so when both accounts exist exactly one is selected; for
        // example, XHS sets xhsAccount true and dianDianAccount false.
        selectedMainAccountType=mainAccountType
        xhsAccount?.isSelected=(mainAccountType==MainAccountType.XHS)
        dianDianAccount?.isSelected=(mainAccountType==MainAccountType.PHONE)
        updateCardData()
    }

    private fun setupViews() {
        binding.cancelButton.setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }

        binding.confirmButton.setOnClickListener {
            // The when covers both MainAccountType values, so a type is always mapped to one
            // account's id.
            val selectedUserId = when (selectedMainAccountType) {
                MainAccountType.PHONE -> dianDianAccount?.userId ?: ""
                MainAccountType.XHS -> xhsAccount?.userId ?: ""
            }
            agreeCallback?.invoke(selectedUserId,selectedMainAccountType)
            dismiss()
        }

        // 点点账号卡片点击
        binding.accountCard1.root.setOnClickListener {
            selectAccount(MainAccountType.PHONE)
        }

        // 小红书卡片点击
        binding.accountCard2.root.setOnClickListener {
            selectAccount(MainAccountType.XHS)
        }
    }

    /**
     * 更新单张卡片的显示
     */
    private fun updateCard(
        binding: ItemAccountCardBinding,
        accountInfo: AccountInfo
    ) {
        // 更新昵称
        binding.userNameText.text = accountInfo.nickname

        // 更新账号类型和状态
        val statusText = if (accountInfo.isSelected) {
            "${accountInfo.accountType} · 主账号"
        } else {
            // A selected phone account shows "手机号 · 主账号"; an unselected one shows only "手机号".
            accountInfo.accountType
        }
        binding.accountTypeText.text = statusText

        // 更新选中状态
        binding.selectRadio.isChecked = accountInfo.isSelected

        // 加载头像
        Glide.with(this)
            .load(accountInfo.avatarUrl)
            .placeholder(R.drawable.icon_avatar_circle)
            .error(R.drawable.icon_avatar_circle)
            .circleCrop()
            .into(binding.avatarImage)
    }

    /**
     * Redraws both cards from the current flags, so it must run after every selection change.
     */
    private fun updateCardData() {
        dianDianAccount?.let {
            updateCard(binding.accountCard1, it)
        }
        xhsAccount?.let {
            updateCard(binding.accountCard2, it)
        }
    }
}
