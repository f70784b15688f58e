/*
 * Binds the topic long-press menu layout to typed fields. inflate builds
 * R.layout.topic_long_press_menu_layout without attaching it, adds it to the parent only on
 * request, then hands the root to bind. bind looks up the icon and title children and either
 * builds the binding or throws naming the missing one. Every public entry point first consults
 * PatchProxy and returns its cast result when isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class TopicLongPressMenuLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final GlideImageView giv_icon;

  @NonNull
  public final TextView tv_title;

  /**
   * All four fields are final and set only here; bind passes the same ConstraintLayout as both
   * rootView and layout, so the two fields refer to one view.
   */
  public TopicLongPressMenuLayoutBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout layout, @NonNull final GlideImageView giv_icon,
      @NonNull final TextView tv_title) {
    this.rootView = rootView;
    this.layout = layout;
    this.giv_icon = giv_icon;
    this.tv_title = tv_title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    final PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, TopicLongPressMenuLayoutBinding.class, 88202);
    if (proxyResult.isSupported) return (ConstraintLayout) proxyResult.result;
    return rootView;
  }

  @NonNull
  public static TopicLongPressMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    final PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, TopicLongPressMenuLayoutBinding.class, 88203);
    if (proxyResult.isSupported) return (TopicLongPressMenuLayoutBinding) proxyResult.result;
    // The one-argument form delegates with no parent and attachToParent false, so the returned
    // binding's root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicLongPressMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, TopicLongPressMenuLayoutBinding.class, 88204);
    if (proxyResult.isSupported) return (TopicLongPressMenuLayoutBinding) proxyResult.result;
    // Inflating with attach false makes inflate return the layout's own root rather than the
    // parent, which is what bind expects; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.topic_long_press_menu_layout, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicLongPressMenuLayoutBinding bind(@NonNull View rootView) {
    final PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, TopicLongPressMenuLayoutBinding.class, 88205);
    if (proxyResult.isSupported) return (TopicLongPressMenuLayoutBinding) proxyResult.result;

    // The root must itself be a ConstraintLayout; any other view type fails here with
    // ClassCastException before any child lookup.
    final ConstraintLayout layout = (ConstraintLayout) rootView;

    // id holds the first required view that could not be found
    int id = R.id.giv_icon;
    GlideImageView givIcon = ViewBindings.findChildViewById(rootView, id);
    if (givIcon != null) {
      // Example: if giv_icon is found but tv_title is not, id is now R.id.tv_title, the null check
      // fails, and the thrown message names tv_title.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle != null) {
        return new TopicLongPressMenuLayoutBinding(layout, layout, givIcon, tvTitle);
      }
    }

    // getResourceName turns the failing id into its full resource name for the message; this path
    // runs only when a required child lookup returned null.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
