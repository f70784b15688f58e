/*
 * Binds a LinearLayout root that holds the hold-to-talk voice input: a FrameLayout field, an
 * images RecyclerView and the hold-to-talk TextView. bind finds the three children by id, throws a
 * NullPointerException naming the first one that is absent, and otherwise passes them with the
 * root to the constructor. getRoot and bind each use a supported PatchProxy result first when one
 * is offered.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainInputVoiceLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final FrameLayout voiceField;

  @NonNull
  public final RecyclerView voiceImages;

  @NonNull
  public final TextView holdToTalkText;

  /**
   * Same LinearLayout as rootLayout; bind fills both fields from the one root view.
   */
  @NonNull
  public final LinearLayout container;

  public MainInputVoiceLayoutBinding(@NonNull LinearLayout rootLayout,
      @NonNull FrameLayout voiceField, @NonNull RecyclerView voiceImages,
      @NonNull TextView holdToTalkText, @NonNull LinearLayout container) {
    this.rootLayout = rootLayout;
    this.voiceField = voiceField;
    this.voiceImages = voiceImages;
    this.holdToTalkText = holdToTalkText;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, MainInputVoiceLayoutBinding.class, 87765);
    if (result.isSupported) {
      return (LinearLayout) result.result;
    }
    return rootLayout;
  }

  @NonNull
  public static MainInputVoiceLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, MainInputVoiceLayoutBinding.class, 87773);
    if (result.isSupported) {
      return (MainInputVoiceLayoutBinding) result.result;
    }
    // On a missing child view, id holds the resource id that was not found.
    int id;
    missingId: {
      // The lookup order sets which id the error names: fl_voice_field is checked first, then
      // rv_voice_images, then tv_hold_to_talk.
      id = R.id.fl_voice_field;
      FrameLayout voiceField = ViewBindings.findChildViewById(rootView, id);
      if (voiceField == null) {
        break missingId;
      }

      id = R.id.rv_voice_images;
      RecyclerView voiceImages = ViewBindings.findChildViewById(rootView, id);
      if (voiceImages == null) {
        break missingId;
      }

      id = R.id.tv_hold_to_talk;
      TextView holdToTalkText = ViewBindings.findChildViewById(rootView, id);
      if (holdToTalkText == null) {
        break missingId;
      }

      // The cast happens only after all three lookups succeed. A root that is not a LinearLayout
      // therefore throws ClassCastException here, never the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      return new MainInputVoiceLayoutBinding((LinearLayout) rootView, voiceField, voiceImages,
          holdToTalkText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
