/*
 * Binds the chat_answer_prize_card_layout tree, whose root is a RoundConstraintLayout, to typed
 * fields. inflate builds the tree and passes it to bind, which finds six children by ID and
 * constructs the binding. The root is kept twice, as root and as rootLayout, and both fields hold
 * the same object. Each public method first defers to PatchProxy and returns its result when it is
 * marked supported. Any missing child makes bind throw.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;
import com.lorvodex.widgets.XYImageView;

public class ChatAnswerPrizeCardLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout root;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final LinearLayout guideButton;

  @NonNull
  public final TextView guideButtonText;

  @NonNull
  public final LineHeightTextView guideDesc;

  @NonNull
  public final TextView guideTitle;

  @NonNull
  public final XYImageView imageView;

  /**
   * Same object as root: bind derives both from rootView, so a change made through either field
   * affects the one view.
   */
  @NonNull
  public final RoundConstraintLayout rootLayout;

  /**
   * Stores the views as given, with no lookups or checks. bind passes rootView for both root and
   * rootLayout.
   */
  public ChatAnswerPrizeCardLayoutBinding(@NonNull RoundConstraintLayout root,
      @NonNull ConstraintLayout bottomContainer, @NonNull LinearLayout guideButton,
      @NonNull TextView guideButtonText, @NonNull LineHeightTextView guideDesc,
      @NonNull TextView guideTitle, @NonNull XYImageView imageView,
      @NonNull RoundConstraintLayout rootLayout) {
    this.root = root;
    this.bottomContainer = bottomContainer;
    this.guideButton = guideButton;
    this.guideButtonText = guideButtonText;
    this.guideDesc = guideDesc;
    this.guideTitle = guideTitle;
    this.imageView = imageView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    // The proxy's result replaces the stored root only when isSupported is true.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAnswerPrizeCardLayoutBinding.class, 87537);
    if (proxyResult.isSupported) {
        return (RoundConstraintLayout)proxyResult.result;
      }
    return root;
  }

  @NonNull
  public static ChatAnswerPrizeCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerPrizeCardLayoutBinding.class, 87539);
    if (proxyResult.isSupported) {
        return (ChatAnswerPrizeCardLayoutBinding)proxyResult.result;
      }
    // The root is inflated unattached so the parent's layout params still apply. It is added below
    // only if asked.
    View root = inflater.inflate(R.layout.chat_answer_prize_card_layout, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerPrizeCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAnswerPrizeCardLayoutBinding.class, 87540);
    if (proxyResult.isSupported) {
        return (ChatAnswerPrizeCardLayoutBinding)proxyResult.result;
      }
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Six children are checked in a fixed order, from bottom_container to image_view. The first
    // one missing ends the block, and only it is reported.
    missingId: {
      id = R.id.bottom_container;
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.guide_button;
      LinearLayout guideButton = ViewBindings.findChildViewById(rootView, id);
      if (guideButton == null) {
        break missingId;
      }

      id = R.id.guide_button_text;
      TextView guideButtonText = ViewBindings.findChildViewById(rootView, id);
      if (guideButtonText == null) {
        break missingId;
      }

      id = R.id.guide_desc;
      LineHeightTextView guideDesc = ViewBindings.findChildViewById(rootView, id);
      if (guideDesc == null) {
        break missingId;
      }

      id = R.id.guide_title;
      TextView guideTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTitle == null) {
        break missingId;
      }

      id = R.id.image_view;
      XYImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // rootLayout is not looked up by ID: it is rootView itself, cast, so it can never trigger
      // the missing-view path. A root of another type fails here with ClassCastException.
      RoundConstraintLayout rootLayout = (RoundConstraintLayout) rootView;

      // The same rootView is cast again for root, which is why root and rootLayout always match.
      return new ChatAnswerPrizeCardLayoutBinding((RoundConstraintLayout) rootView, bottomContainer,
          guideButton, guideButtonText, guideDesc, guideTitle, imageView, rootLayout);
    }
    // Reached only by a break, so id holds the ID of the absent child. getResourceName gives its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
