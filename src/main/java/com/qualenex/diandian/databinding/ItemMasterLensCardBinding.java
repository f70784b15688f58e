/*
 * Binds the item_master_lens_card layout: a MaterialCardView root containing a FrameLayout preview
 * area, an ImageView, two TextViews and a ViewPager2 for samples. Callers either inflate a fresh
 * card, which creates the views and passes them to bind, or call bind on an existing view. bind
 * resolves the five children in order and builds the binding, or throws for the first missing id.
 * getRoot returns the card. In every method, a supported PatchProxy result short-circuits the
 * normal body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemMasterLensCardBinding implements ViewBinding {
@NonNull
    public final MaterialCardView root;

  @NonNull
    public final FrameLayout flLensPreview;

  @NonNull
    public final ImageView ivCameraImage;

  @NonNull
    public final TextView tvLensName;

  @NonNull
    public final TextView tvUseLens;

  /**
   * bind only finds this ViewPager2; nothing in this class sets its adapter or pages.
   */
  @NonNull
    public final ViewPager2 vpSamples;

  public ItemMasterLensCardBinding(@NonNull MaterialCardView rootView,
      @NonNull FrameLayout flLensPreview, @NonNull ImageView ivCameraImage,
      @NonNull TextView tvLensName, @NonNull TextView tvUseLens, @NonNull ViewPager2 vpSamples) {
    this.root = rootView;
    this.flLensPreview = flLensPreview;
    this.ivCameraImage = ivCameraImage;
    this.tvLensName = tvLensName;
    this.tvUseLens = tvUseLens;
    this.vpSamples = vpSamples;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemMasterLensCardBinding.class, 87629);
    if (proxy.isSupported) {
        return (MaterialCardView) proxy.result;
    }
        {
      return root;
    }
  }

  @NonNull
  public static ItemMasterLensCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemMasterLensCardBinding.class, 87631);
    if (proxy.isSupported) {
        return (ItemMasterLensCardBinding) proxy.result;
    }
        {
    // Inflating detached but with parent gives the card parent-typed layout params. addView then
    // attaches it only when requested, and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.item_master_lens_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
      }
  }

  @NonNull
  public static ItemMasterLensCardBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemMasterLensCardBinding.class, 87632);
    if (proxy.isSupported) {
        return (ItemMasterLensCardBinding) proxy.result;
    }
        {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // These ids are camelCase resource names and must match the layout exactly. A null lookup
    // jumps out of the block with id still naming that view; for example, a missing vpSamples
    // after four successful lookups reports vpSamples.
    missingId: {
          id = R.id.flLensPreview;
      FrameLayout flLensPreview = ViewBindings.findChildViewById(rootView, id);
      if (flLensPreview == null) {
        break missingId;
      }

          id = R.id.ivCameraImage;
      ImageView ivCameraImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraImage == null) {
        break missingId;
      }

          id = R.id.tvLensName;
      TextView tvLensName = ViewBindings.findChildViewById(rootView, id);
      if (tvLensName == null) {
        break missingId;
      }

          id = R.id.tvUseLens;
      TextView tvUseLens = ViewBindings.findChildViewById(rootView, id);
      if (tvUseLens == null) {
        break missingId;
      }

          id = R.id.vpSamples;
      ViewPager2 vpSamples = ViewBindings.findChildViewById(rootView, id);
      if (vpSamples == null) {
        break missingId;
      }

      // Casting rootView requires the inflated root to be a MaterialCardView; any other root type
      // throws a ClassCastException.
      return new ItemMasterLensCardBinding((MaterialCardView) rootView, flLensPreview,
          ivCameraImage, tvLensName, tvUseLens, vpSamples);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
}
