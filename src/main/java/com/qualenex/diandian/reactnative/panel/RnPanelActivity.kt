package com.qualenex.diandian.reactnative.panel

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualenex.diandian.databinding.ActivityRnPanelBinding

/**
 * Host of an independent-container panel (RnPanelHost opens it with the panel arguments under
 * "rn_panel_args"). The panel fragment runs here without a dialog and finishes this activity when
 * it closes.
 */
class RnPanelActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityRnPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // After a recreation the fragment manager restores the panel itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    binding.rootFrame.id,
                    RnPanelDialogFragment().apply { arguments = intent.getBundleExtra("rn_panel_args") },
                    "RnPanelDialogFragment",
                )
                .commit()
        }
    }
}
