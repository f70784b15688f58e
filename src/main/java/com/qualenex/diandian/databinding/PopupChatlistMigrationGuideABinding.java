/*
 * Binds the chat-list migration guide popup, whose LinearLayout root holds a rounded card, arrow,
 * close and decoration icons, a title row, a shadow layout and three text views. The one-argument
 * inflate calls the three-argument form with no parent. That form inflates
 * popup_chatlist_migration_guide_a, optionally adds the view to the parent, and then hands the
 * root to bind. bind looks up each child by id and throws a NullPointerException naming the first
 * one missing, and otherwise builds the binding. Every public method lets PatchProxy return a
 * supported result first.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class PopupChatlistMigrationGuideABinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RoundConstraintLayout cardLayout;

  /**
   * Same LinearLayout as rootLayout; bind fills both fields from the one root view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView decorationIcon;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final ShadowLayout guideShadow;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView highlightTitle;

  @NonNull
  public final TextView suffixTitle;

  public PopupChatlistMigrationGuideABinding(@NonNull LinearLayout rootLayout,
      @NonNull RoundConstraintLayout cardLayout, @NonNull LinearLayout container,
      @NonNull ImageView arrowIcon, @NonNull ImageView closeIcon, @NonNull ImageView decorationIcon,
      @NonNull LinearLayout titleLayout, @NonNull ShadowLayout guideShadow,
      @NonNull TextView descriptionText, @NonNull TextView highlightTitle,
      @NonNull TextView suffixTitle) {
    this.rootLayout = rootLayout;
    this.cardLayout = cardLayout;
    this.container = container;
    this.arrowIcon = arrowIcon;
    this.closeIcon = closeIcon;
    this.decorationIcon = decorationIcon;
    this.titleLayout = titleLayout;
    this.guideShadow = guideShadow;
    this.descriptionText = descriptionText;
    this.highlightTitle = highlightTitle;
    this.suffixTitle = suffixTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, PopupChatlistMigrationGuideABinding.class, 88131);
    if (result.isSupported) {
      return (LinearLayout) result.result;
    }
    return rootLayout;
  }

  @NonNull
  public static PopupChatlistMigrationGuideABinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, PopupChatlistMigrationGuideABinding.class,
        88132);
    if (result.isSupported) {
      return (PopupChatlistMigrationGuideABinding) result.result;
    }
    // Passing a null parent with false means the view is inflated without a parent to build layout
    // params from, and the three-argument form never calls addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupChatlistMigrationGuideABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is boxed so that all three arguments can reach the proxy as objects.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        PopupChatlistMigrationGuideABinding.class, 88135);
    if (result.isSupported) {
      return (PopupChatlistMigrationGuideABinding) result.result;
    }
    // Inflating with attach set to false and adding the view afterwards still lets parent supply
    // layout params, while the check below decides whether the view is attached.
    View root = inflater.inflate(R.layout.popup_chatlist_migration_guide_a, parent, false);
    // attachToParent set to true needs a non-null parent; with null, parent.addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a child is missing, the exception comes after the view has
    // already been attached to parent.
    return bind(root);
  }

  @NonNull
  public static PopupChatlistMigrationGuideABinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, PopupChatlistMigrationGuideABinding.class, 88137);
    if (result.isSupported) {
      return (PopupChatlistMigrationGuideABinding) result.result;
    }
    // On a missing child view, id holds the resource id that was not found.
    int id;
    missingId: {
      // cl_card is looked up before the root is cast. A missing cl_card is therefore reported
      // before a root that is not a LinearLayout would fail the cast.
      id = R.id.cl_card;
      RoundConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      LinearLayout container = (LinearLayout) rootView;

      // Each remaining lookup records its id first. If iv_close and tv_description are both
      // absent, the message names iv_close, because it is checked earlier.
      id = R.id.iv_arrow;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.iv_decoration;
      ImageView decorationIcon = ViewBindings.findChildViewById(rootView, id);
      if (decorationIcon == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.sl_guide;
      ShadowLayout guideShadow = ViewBindings.findChildViewById(rootView, id);
      if (guideShadow == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tv_title_highlight;
      TextView highlightTitle = ViewBindings.findChildViewById(rootView, id);
      if (highlightTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_suffix;
      TextView suffixTitle = ViewBindings.findChildViewById(rootView, id);
      if (suffixTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root is passed twice, as rootLayout and as
      // container.
      return new PopupChatlistMigrationGuideABinding((LinearLayout) rootView, cardLayout, container,
          arrowIcon, closeIcon, decorationIcon, titleLayout, guideShadow, descriptionText,
          highlightTitle, suffixTitle);
    }
    // Reached only by a break, with id set to the first missing view; getResourceName gives its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
