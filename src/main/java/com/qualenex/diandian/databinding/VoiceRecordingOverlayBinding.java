/*
 * Holds typed references to the voice recording overlay's views so callers avoid repeated lookups.
 * bind() finds the frame, waveform and hint children under a LinearLayout root and passes them
 * with the root to the constructor, and getRoot() returns that root. Before either body runs,
 * PatchProxy is asked first, and when it reports isSupported its result is returned instead.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.view.VoiceWaveformView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class VoiceRecordingOverlayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final FrameLayout fieldLayout;

  @NonNull
  public final VoiceWaveformView waveformView;

  /**
   * Parameter order differs from field order, so positional callers must follow this signature:
   * root, frame, waveform, container, hint.
   */
  public VoiceRecordingOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fieldLayout, @NonNull VoiceWaveformView waveformView,
      @NonNull LinearLayout containerLayout, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.fieldLayout = fieldLayout;
    this.waveformView = waveformView;
    this.containerLayout = containerLayout;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
PatchProxyResult __patchResult = PatchProxy.proxy0Para(this, VoiceRecordingOverlayBinding.class, 87740);if (__patchResult.isSupported){return (LinearLayout) __patchResult.result;} {
      return rootView;
    }
  }

  @NonNull
  public static VoiceRecordingOverlayBinding bind(@NonNull View rootView) {
PatchProxyResult __patchResult = PatchProxy.proxy1Para(rootView, null, VoiceRecordingOverlayBinding.class, 87743);if (__patchResult.isSupported){return (VoiceRecordingOverlayBinding) __patchResult.result;} {
      // id holds the view being looked up, so a missing one can be named in the exception.
      int id;
      // Each failed lookup breaks out of this block past the return, so the code after it runs
      // with id left at the first missing view, checked in the order frame, waveform, hint.
      missingId: {
        id = R.id.fl_overlay_field;
        FrameLayout fieldLayout = ViewBindings.findChildViewById(rootView, id);
        if (fieldLayout == null) {
          break missingId;
        }

        id = R.id.overlay_waveform;
        VoiceWaveformView waveformView = ViewBindings.findChildViewById(rootView, id);
        if (waveformView == null) {
          break missingId;
        }

        // The container is the root itself, so containerLayout and rootView refer to the same
        // view. A root that is not a LinearLayout fails here with ClassCastException, after the
        // first two lookups.
        LinearLayout containerLayout = (LinearLayout) rootView;

        id = R.id.tv_overlay_hint;
        TextView hintText = ViewBindings.findChildViewById(rootView, id);
        if (hintText == null) {
          break missingId;
        }

        return new VoiceRecordingOverlayBinding((LinearLayout) rootView, fieldLayout, waveformView,
            containerLayout, hintText);
      }
      // getResourceName yields a package:id/entry string, for example ending in id/tv_overlay_hint
      // when only the hint is absent.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
