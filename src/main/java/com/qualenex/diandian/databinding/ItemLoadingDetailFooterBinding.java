/*
 * Wraps the inflated item_loading_detail_footer layout, a FrameLayout root holding one
 * LottieAnimationView, so callers reach the animation view as a field instead of looking it up.
 * inflate builds the view tree and hands its root to bind, which finds the animation view by id
 * and constructs the binding. getRoot returns the stored FrameLayout. Each of the three methods
 * first asks PatchProxy for a result and returns it unchanged when isSupported is set, skipping
 * its own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemLoadingDetailFooterBinding implements ViewBinding {
@NonNull
    public final FrameLayout root;

  @NonNull
    public final LottieAnimationView lottieFooterLoading;

  public ItemLoadingDetailFooterBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView lottieFooterLoading) {
    this.root = rootView;
    this.lottieFooterLoading = lottieFooterLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemLoadingDetailFooterBinding.class, 88485);
    if (proxy.isSupported) {
        return (FrameLayout) proxy.result;
    }
        {
      return root;
    }
  }

  @NonNull
  public static ItemLoadingDetailFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The method is static, so null fills the slot that getRoot fills with this, and the flag is
    // boxed to fit the object argument list.
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemLoadingDetailFooterBinding.class, 88487);
    if (proxy.isSupported) {
        return (ItemLoadingDetailFooterBinding) proxy.result;
    }
        {
    // Inflating detached but with parent gives the root proper layout params and returns the
    // FrameLayout itself for bind; when attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.item_loading_detail_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
      }
  }

  @NonNull
  public static ItemLoadingDetailFooterBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemLoadingDetailFooterBinding.class, 88488);
    if (proxy.isSupported) {
        return (ItemLoadingDetailFooterBinding) proxy.result;
    }
        {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
          id = R.id.lottie_footer_loading;
      LottieAnimationView lottieFooterLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieFooterLoading == null) {
        break missingId;
      }

      return new ItemLoadingDetailFooterBinding((FrameLayout) rootView, lottieFooterLoading);
    }
    // For a missing lottie_footer_loading, the message ends with that id's full resource name as
    // returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
}
