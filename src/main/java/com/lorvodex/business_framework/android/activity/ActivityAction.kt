/*
 * Models activity lifecycle and window callbacks as typed actions under a sealed base, so
 * consumers can match every case exhaustively with when. Each subclass carries the arguments of
 * its callback, and subclasses with no data are still classes, so each dispatch builds a fresh
 * instance.
 */
package com.lorvodex.business_framework.android.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ActionMode
import com.lorvodex.business_framework.action_dispatcher.XhsAction
import com.lorvodex.xhstheme.SkinManager

sealed class ActivityAction : XhsAction() {

    class OnPauseAction : ActivityAction()
    class OnResumeAction : ActivityAction()
    class OnStopAction : ActivityAction()

    /**
     * Skin types are passed as plain Int values, old and new, so a consumer can compare them; the
     * manager itself may be null.
     */
    class OnSkinChangeAction(
            val skinManager: SkinManager?,
            val oldSkinType: Int,
            val newSkinType: Int
    ) : ActivityAction()

    class OnActivityResultAction(
            val requestCode: Int,
            val resultCode: Int,
            val data: Intent?
    ) : ActivityAction()

    class OnNewIntentAction(val intent: Intent?) : ActivityAction()

    class OnBackPressedAction : ActivityAction()

    class OnEnterAnimationCompleteAction : ActivityAction()

    /**
     * Both configurations are kept so consumers can diff what changed.
     */
    class OnConfigurationChangeAction(
            val oldConfig: Configuration,
            val newConfig: Configuration
    ) : ActivityAction()

    class OnMultiWindowModeChangeAction(val isInMultiWindowMode: Boolean, val newConfig: Configuration?) : ActivityAction()
    class OnPictureInPictureModeChangeAction(val isInPictureInPictureMode: Boolean, val newConfig: Configuration?) : ActivityAction()
    /**
     * Sent before the activity's super.onCreate, as described for
     * InnerActivityComponent.beforeSuperOnCreated.
     */
    class BeforeSuperOnCreateAction(val savedInstanceState: Bundle?) : ActivityAction()
    class BeforeViewCreateAction(val savedInstanceState: Bundle?) : ActivityAction()
    class AfterViewCreateAction(val savedInstanceState: Bundle?) : ActivityAction()
    class OnPostCreateAction(val savedInstanceState: Bundle?) : ActivityAction()
    class OnActionModeStartedAction(val actionMode: ActionMode?) : ActivityAction()
    class OnWindowFocusChangeAction(val hasFocus : Boolean) : ActivityAction()

    /**
     * Both fields default to null, so FinishActivityAction() carries no result code or result
     * data.
     */
    class FinishActivityAction(
            val resultCode : Int? = null,
            val resultData : Intent? = null
    ) : ActivityAction()
}
