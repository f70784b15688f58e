/*
 * Lets the user switch between the BETA, SIT and PROD network environments from a bottom sheet.
 * Picking a different environment saves it to NetworkConstant.networkEnv and relaunches the app,
 * logging out first whenever SIT is on either side of the switch. Picking the current environment
 * just closes the sheet.
 */
package com.qualenex.diandian.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.common.account.AccountManager
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.common.utils.AppUtils
import com.qualenex.diandian.databinding.DialogNetworkBottomSheetLayoutBinding

class NetworkBottomSheetDialog(context: Context) : BottomSheetDialog(context) {
    private lateinit var binding: DialogNetworkBottomSheetLayoutBinding

    init {
        binding = DialogNetworkBottomSheetLayoutBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
    }

    private fun bindListeners() {
        binding.betaText.setOnClickListener {
            switchNetworkEnv("BETA")
        }

        binding.sitText.setOnClickListener {
            switchNetworkEnv("SIT")
        }

        binding.prodText.setOnClickListener {
            switchNetworkEnv("PROD")
        }
    }

    private fun switchNetworkEnv(env: String) {
        val oldEnv = NetworkConstant.networkEnv
        if (oldEnv != env) {
            NetworkConstant.networkEnv = env
            // Example: PROD to BETA keeps the login, while BETA to SIT or SIT to PROD logs out
            // before the relaunch.
            if (oldEnv == "SIT" || env == "SIT") {
                AccountManager.logout()
            }
            AppUtils.relaunchApp(true)
        } else {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindListeners()
    }

}
