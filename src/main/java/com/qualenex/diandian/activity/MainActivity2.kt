package com.qualenex.diandian.activity

import android.view.View
import androidx.activity.ComponentActivity
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.abtest.ABTestConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MainActivity2 : ComponentActivity() {
    /**
     * Starts five collectors in the given scope that run until it is cancelled. Three of them set
     * sug view visibility, and all three hide it while the skill-pack input flow upgrade test is
     * on.
     */
    private fun observeGodCameraStatesIfNeeded(scope: CoroutineScope) {
        scope.launch {
            godCameraViewModel.sugListFlow.collect { items ->
                binding.sugView.setSugs(items)
                val isSugEnabled = godCameraViewModel.sugEnabledFlow.value
                val showSug =
                    isSugEnabled && items.isNotEmpty() && !ABTestConfig.isSkillPackInputFlowUpgradeEnabled
                binding.sugView.visibility =
                    if (showSug)
                        View.VISIBLE
                    else View.GONE

                // 展示sug时上报曝光
                if (showSug) {
                    // Reports exposure on every emission that shows sugs. sugType carries the item
                    // count, e.g. "3", and null ids are sent as "".
                    UBATrackerUtils.receiveSugInfo(
                        sugType = items.size.toString(),
                        sugContent = UBATrackerUtils.buildSugReportJson(items.map { it.content }),
                        sessionType = sessionTypeName(),
                        chatId = getCurrentChatViewModel().getChatId() ?: "",
                        sessionId = getCurrentChatViewModel().getSessionId() ?: "",
                        action = "sug"
                    )
                }

            }
        }
        scope.launch {
            godCameraViewModel.loadingFlow.collect { loading ->
                binding.sugView.setLoading(loading)
                // Loading can only force the view visible, never hide it, so after loading ends
                // the view stays as the other collectors left it.
                if (loading && godCameraViewModel.sugEnabledFlow.value && !ABTestConfig.isSkillPackInputFlowUpgradeEnabled)
                    binding.sugView.visibility = View.VISIBLE
            }
        }
        scope.launch {
            godCameraViewModel.sugEnabledFlow.collect { enabled ->
                if (enabled) {
                    getGodCameraSceneView().showView()
                    refreshRecommendations() //当开启时显示替换场景，并重新获取推荐词 重新获取sug
                    val shouldShowSugView =
                        godCameraViewModel.loadingFlow.value || godCameraViewModel.sugListFlow.value.isNotEmpty()
                    binding.sugView.visibility =
                        if (shouldShowSugView && !ABTestConfig.isSkillPackInputFlowUpgradeEnabled)
                            View.VISIBLE
                        else View.GONE
                } else {
                    getGodCameraSceneView2()?.hideView()
                    binding.sugView.visibility = View.GONE
                }
                // Runs in both branches, after refreshRecommendations when enabled.
                resetSuggestions()
            }
        }

        // The emitted value is unused; any change refetches recommendations.
        scope.launch {
            godCameraViewModel.editModeFlow.collect { mode ->
                refreshRecommendations()
            }
        }
        scope.launch {
            godCameraViewModel.imageStateFlow.collect { img ->
                refreshRecommendations()
            }
        }
    }

}
