/*
 * Binds the popup_strategy_mode_guide layout into final typed fields: a LinearLayout root with a
 * RoundConstraintLayout card, three ImageViews, a title LinearLayout, a ShadowLayout and three
 * TextViews. inflate builds the view tree and passes its root to bind, which finds each child by
 * id in a fixed order and either constructs the binding or throws, naming the first id it could
 * not find. The root is stored twice, as rootView and as contentLayout. Every public method first
 * asks PatchProxy and returns its result when isSupported is true.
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

public class PopupStrategyModeGuideBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RoundConstraintLayout cardLayout;

  /**
   * Holds the same object as rootView, because bind passes the root cast to LinearLayout for both.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView decorationImage;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final ShadowLayout guideLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleHighlightText;

  @NonNull
  public final TextView titleSuffixText;

  /**
   * Assigns each argument to its like-named field without checks; presence is verified in bind.
   */
  public PopupStrategyModeGuideBinding(@NonNull LinearLayout rootView,
      @NonNull RoundConstraintLayout cardLayout, @NonNull LinearLayout contentLayout,
      @NonNull ImageView arrowImage, @NonNull ImageView closeImage,
      @NonNull ImageView decorationImage, @NonNull LinearLayout titleLayout,
      @NonNull ShadowLayout guideLayout, @NonNull TextView descriptionText,
      @NonNull TextView titleHighlightText, @NonNull TextView titleSuffixText) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.contentLayout = contentLayout;
    this.arrowImage = arrowImage;
    this.closeImage = closeImage;
    this.decorationImage = decorationImage;
    this.titleLayout = titleLayout;
    this.guideLayout = guideLayout;
    this.descriptionText = descriptionText;
    this.titleHighlightText = titleHighlightText;
    this.titleSuffixText = titleSuffixText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // A supported PatchProxy result replaces rootView as the return value.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PopupStrategyModeGuideBinding.class ,87802);

      if (proxy.isSupported){
          return  (LinearLayout) proxy.result;
      }

    return rootView;
  }

  @NonNull
  public static PopupStrategyModeGuideBinding inflate(@NonNull LayoutInflater inflater) {
      PatchProxyResult proxy = PatchProxy.proxy1Para( inflater, null, PopupStrategyModeGuideBinding.class ,87803);

      if (proxy.isSupported){
          return  (PopupStrategyModeGuideBinding) proxy.result;
      }

    // Passes a null parent and false, so the new view tree stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupStrategyModeGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // The flag is boxed into a Boolean for the proxy call.
      PatchProxyResult proxy = PatchProxy.proxy3Para( inflater,parent, new Boolean(attachToParent),null, PopupStrategyModeGuideBinding.class ,87804);

      if (proxy.isSupported){
          return  (PopupStrategyModeGuideBinding) proxy.result;
      }

    // Inflating with false returns the layout root itself, which bind needs; the root is added to
    // parent by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_strategy_mode_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupStrategyModeGuideBinding bind(@NonNull View rootView) {
      PatchProxyResult proxy = PatchProxy.proxy1Para( rootView, null, PopupStrategyModeGuideBinding.class ,87807);

      if (proxy.isSupported){
          return  (PopupStrategyModeGuideBinding) proxy.result;
      }

    // id is set before each lookup, so after a break out of the labeled block it holds the id that
    // failed; the method returns from inside the block only when all nine lookups succeed.
    int id;
    missingId: {
      id = R.id.cl_card;
      RoundConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      // The root view itself doubles as the content layout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // The root was cast before this lookup, so a root that is not a LinearLayout throws
      // ClassCastException once cl_card is found, before any later id is checked.
      id = R.id.iv_arrow;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.iv_decoration;
      ImageView decorationImage = ViewBindings.findChildViewById(rootView, id);
      if (decorationImage == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.sl_guide;
      ShadowLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tv_title_highlight;
      TextView titleHighlightText = ViewBindings.findChildViewById(rootView, id);
      if (titleHighlightText == null) {
        break missingId;
      }

      id = R.id.tv_title_suffix;
      TextView titleSuffixText = ViewBindings.findChildViewById(rootView, id);
      if (titleSuffixText == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root cast here repeats the earlier
      // one and cannot fail at this point.
      return new PopupStrategyModeGuideBinding((LinearLayout) rootView, cardLayout, contentLayout,
          arrowImage, closeImage, decorationImage, titleLayout, guideLayout, descriptionText,
          titleHighlightText, titleSuffixText);
    }
    // Example: if cl_card and iv_arrow are found but iv_close is not, id still holds R.id.iv_close
    // and the message names that resource; getResourceName throws Resources.NotFoundException if
    // id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
