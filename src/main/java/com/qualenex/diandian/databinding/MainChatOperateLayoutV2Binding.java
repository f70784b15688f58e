/*
 * Holds typed references to a ConstraintLayout root and six child views of the chat operate panel,
 * so callers can use fields instead of looking each view up. bind is the entry point: it searches
 * the given root for each child by id, stops at the first one it cannot find and throws, and
 * otherwise builds the binding through the constructor. getRoot and bind each ask PatchProxy
 * first, and return its result in place of their own body when that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainChatOperateLayoutV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * bind sets this to the same object as rootLayout, because both come from casting the one
   * rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView deepResearchView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView aiTipsView;

  @NonNull
  public final ImageView collapsedPackIcon;

  @NonNull
  public final ImageView voiceLeftIcon;

  @NonNull
  public final FrameLayout textLayoutHolder;

  public MainChatOperateLayoutV2Binding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView deepResearchView,
      @NonNull ImageView imageView, @NonNull ImageView aiTipsView,
      @NonNull ImageView collapsedPackIcon, @NonNull ImageView voiceLeftIcon,
      @NonNull FrameLayout textLayoutHolder) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.deepResearchView = deepResearchView;
    this.imageView = imageView;
    this.aiTipsView = aiTipsView;
    this.collapsedPackIcon = collapsedPackIcon;
    this.voiceLeftIcon = voiceLeftIcon;
    this.textLayoutHolder = textLayoutHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // PatchProxy is asked first; when isSupported is false its result is ignored and the stored
    // root is returned.
    PatchProxyResult result = PatchProxy.proxy0Para(this, MainChatOperateLayoutV2Binding.class, 88095);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootLayout;
  }

  @NonNull
  public static MainChatOperateLayoutV2Binding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, MainChatOperateLayoutV2Binding.class, 88100);
    if (result.isSupported) {
      return (MainChatOperateLayoutV2Binding) result.result;
    }
    // On a missing child view, id holds the resource id that was not found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than with the missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Each lookup writes its id before searching, so a break leaves id holding the first missing
      // view. If iv_ai_tips_v2 and iv_voice_left_v2 are both absent, only iv_ai_tips_v2 is
      // reported.
      id = R.id.deep_research_v2;
      ImageView deepResearchView = ViewBindings.findChildViewById(rootView, id);
      if (deepResearchView == null) {
        break missingId;
      }

      id = R.id.giv_image_v2;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_ai_tips_v2;
      ImageView aiTipsView = ViewBindings.findChildViewById(rootView, id);
      if (aiTipsView == null) {
        break missingId;
      }

      id = R.id.iv_collapsed_pack_icon_v2;
      ImageView collapsedPackIcon = ViewBindings.findChildViewById(rootView, id);
      if (collapsedPackIcon == null) {
        break missingId;
      }

      id = R.id.iv_voice_left_v2;
      ImageView voiceLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceLeftIcon == null) {
        break missingId;
      }

      id = R.id.text_layout_holder_v2;
      FrameLayout textLayoutHolder = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutHolder == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view; the root is passed twice, as rootLayout
      // and as contentLayout.
      return new MainChatOperateLayoutV2Binding((ConstraintLayout) rootView, contentLayout,
          deepResearchView, imageView, aiTipsView, collapsedPackIcon, voiceLeftIcon,
          textLayoutHolder);
    }
    // Runs only after a break out of the labeled block. getResourceName turns the remembered
    // numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
