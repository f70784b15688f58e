/*
 * Account settings screen: each row opens a policy or license web page through MainService, and
 * the delete-account row starts account removal. Deletion runs as a chain: a confirmation bottom
 * sheet, then a server logoff on the IO dispatcher, then, only on success, local logout on the
 * main thread. Local logout stops the main service, clears AccountManager and resets ChatCache, in
 * that order. The personalized-recommendation row also reports a tracker impression once laid out
 * and a click when tapped.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityProtocolBinding
import com.qualenex.diandian.fragment.DeleteAccountBottomSheet
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.repository.LoginRepository
import com.qualenex.diandian.utils.ChatCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProtocolActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate; onClick and the tracking check read it, so they must not run before
     * onCreate.
     */
    private lateinit var binding: ActivityProtocolBinding

    private val loginRepository = LoginRepository()

    private val chatRepository = ChatRepository()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProtocolBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg1))
        binding.topBar.tvTitle.text = getString(R.string.account_settings)
        binding.topBar.ivLeft.setOnClickListener(this)
        binding.customerService.setOnClickListener(this)
        binding.privacy.setOnClickListener(this)
        binding.thirdPartyList.setOnClickListener(this)
        binding.personalizedRecommendAlgo.setOnClickListener(this)
        // Posting defers the check until the view is attached and laid out; checked directly in
        // onCreate, isShown would be false because the view has no window yet.
        binding.personalizedRecommendAlgo.post { trackImpressionIfShown() }
        binding.certificate.setOnClickListener(this)
        binding.deleteAccountText.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        // A null view or an id matching no row does nothing.
        when (v?.id) {
            binding.topBar.ivLeft.id -> {
                finish()
            }
            binding.customerService.id -> {
                MainService.openWebPage(
                    this,
                    "https://www.portal.example/protocol?protocolName=terms"
                )
            }
            binding.privacy.id -> {
                MainService.openWebPage(
                    this,
                    "https://www.portal.example/protocol?protocolName=privacy"
                )
            }
            binding.thirdPartyList.id -> {
                MainService.openWebPage(
                    this,
                    "https://www.portal.example/protocol?protocolName=share"
                )
            }

            // The click is tracked before the page opens.
            binding.personalizedRecommendAlgo.id -> {
                UBATrackerUtils.trackRecommendAlgorithmIntroClick()
                MainService.openWebPage(
                    this,
                    "https://www.helpdesk.example/protocol?protocolName=personalization"
                )
            }

            binding.certificate.id -> {
                MainService.openWebPage(
                    this,
                    "https://www.portal.example/licenseInformation"
                )
            }

            binding.deleteAccountText.id -> {
                showUnregisterDialog()
            }
        }
    }

    private fun trackImpressionIfShown() {
        // visibility covers only this view, while isShown also requires every ancestor to be
        // visible and the view to be attached to a window.
        if (binding.personalizedRecommendAlgo.visibility == View.VISIBLE &&
            binding.personalizedRecommendAlgo.isShown
        ) {
            UBATrackerUtils.trackRecommendAlgorithmIntroImpression()
        }
    }

    private fun showUnregisterDialog() {
        val dialog = DeleteAccountBottomSheet.newInstance()
        // Runs only when the user agrees in the sheet; dismissing it leaves the account untouched.
        dialog.agreeCallback = {
            logoff()
        }
        dialog.show(supportFragmentManager, "DeleteAccountBottomSheet")
    }

    // Deletes the account on the server, then logs out locally on the main thread
    private fun logoff() {
        // lifecycleScope cancels this coroutine if the activity is destroyed, so a late response
        // never triggers logout.
        lifecycleScope.launch(Dispatchers.IO) {
            val response = loginRepository.logoff()
            // A failed response leaves the local session in place.
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    logout()
                }
            }
        }
    }

    private fun logout() {
        // MainService.logoutAndToLogin runs before the account and chat cache are cleared.
        stopMainService()
        AccountManager.logout()
        ChatCache.instance.reset()
    }

    private fun stopMainService() {
        MainService.logoutAndToLogin()
    }
}
