/*
 * Wraps Activity lifecycle and system callbacks as XhsAction subclasses that the page dispatches
 * to its consumers. Callbacks without arguments become empty classes, so consumers tell them apart
 * by type alone.
 */
package com.lorvodex.dot_agent_page

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ActionMode
import com.lorvodex.business_framework.action_dispatcher.XhsAction

/**
 * Each subclass carries one Activity callback's arguments as a value for dispatch. Nullable fields
 * mirror the nullable parameters of those callbacks. Every consumer on the page hears each callback.
 */
abstract class ViewPageActivityAction : XhsAction(multiConsumer = true) {
    /**
     * Sent before the superclass onCreate runs, while AfterViewCreateAction and OnPostCreateAction
     * carry the same kind of bundle at later points.
     */
    class BeforeSuperOnCreateAction(val bundle: Bundle?) : ViewPageActivityAction()
    class AfterViewCreateAction(val bundle: Bundle?) : ViewPageActivityAction()
    /**
     * Keeps both the old and the new Configuration so a consumer can compare them to find which
     * settings changed.
     */
    class OnConfigurationChangeAction(val oldConfig: Configuration, val newConfig: Configuration) : ViewPageActivityAction()
    class OnDestroyAction : ViewPageActivityAction()
    class OnResumeAction : ViewPageActivityAction()
    class OnPauseAction : ViewPageActivityAction()
    class OnStopAction : ViewPageActivityAction()
    class OnNewIntentAction(val intent: Intent?) : ViewPageActivityAction()
    class OnWindowFocusChangeAction(val hasFocus: Boolean) : ViewPageActivityAction()
    class OnBackPressedAction : ViewPageActivityAction()
    class OnEnterAnimationCompleteAction : ViewPageActivityAction()
    /**
     * The data Intent is null when the finished Activity returned no Intent.
     */
    class OnActivityResultAction(val requestCode: Int, val resultCode: Int, val data: Intent?) : ViewPageActivityAction()
    class OnPictureInPictureModeChangeAction(val inPictureInPictureMode: Boolean, val newConfig: Configuration?) : ViewPageActivityAction()
    class OnMultiWindowModeChangeAction(val inMultiWindowMode: Boolean, val newConfig: Configuration?) : ViewPageActivityAction()
    class OnPostCreateAction(val bundle: Bundle?) : ViewPageActivityAction()
    /**
     * The started ActionMode is passed on as received and may be null.
     */
    class OnActionModeStartedAction(val actionMode: ActionMode?) : ViewPageActivityAction()
}
