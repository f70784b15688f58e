/*
 * Binds the item_rich_product layout, whose LinearLayout root holds an image container, text views
 * and several radio-related views, to typed fields. inflate creates the tree without attaching it,
 * adds it to the parent when requested, then delegates to bind. bind looks up eight required
 * children by ID in a fixed order and throws on the first one missing. inflate, bind and getRoot
 * each ask the patch hook first and return its result whenever it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemRichProductBinding implements ViewBinding {

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout productImageContainer;

  @NonNull
  public final ImageView productArrow;

  @NonNull
  public final GlideImageView productImage;

  @NonNull
  public final ImageView productRadio;

  @NonNull
  public final ImageView radioBlur;

  /**
   * bind passes the cast root for both this field and rootView, so bindings it builds hold the
   * same LinearLayout in the two fields.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView productDescription;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final View radioHotspot;

  @NonNull
  public static ItemRichProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed to pass it to the hook with the other arguments. null sits where
    // getRoot passes this, because this method is static.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemRichProductBinding.class, 88658);
    if (result.isSupported) return (ItemRichProductBinding) result.result;
    // Inflating detached lets the parent provide layout params only. When attachToParent is true,
    // parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_rich_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRichProductBinding bind(@NonNull View rootView) {
    int id;
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ItemRichProductBinding.class, 88659);
    if (result.isSupported) return (ItemRichProductBinding) result.result;

    // id is updated before every lookup. A break out of this labeled block therefore jumps to the
    // throw below with id naming the view that was not found, and later lookups are skipped.
    missingId: {
    id = R.id.fl_product_image_container;
    FrameLayout productImageContainer = ViewBindings.findChildViewById(rootView, id);
    if (productImageContainer == null) {
      break missingId;
    }
    id = R.id.iv_product_arrow;
    ImageView productArrow = ViewBindings.findChildViewById(rootView, id);
    if (productArrow == null) {
      break missingId;
    }
    id = R.id.iv_product_image;
    GlideImageView productImage = ViewBindings.findChildViewById(rootView, id);
    if (productImage == null) {
      break missingId;
    }
    id = R.id.iv_product_radio;
    ImageView productRadio = ViewBindings.findChildViewById(rootView, id);
    if (productRadio == null) {
      break missingId;
    }
    id = R.id.iv_radio_blur;
    ImageView radioBlur = ViewBindings.findChildViewById(rootView, id);
    if (radioBlur == null) {
      break missingId;
    }
    // The root is cast only after the first five lookups succeed. A root that is not a
    // LinearLayout but also lacks one of those children reports the missing ID instead of a
    // ClassCastException.
    LinearLayout contentLayout = (LinearLayout) rootView;

    id = R.id.tv_product_description;
    TextView productDescription = ViewBindings.findChildViewById(rootView, id);
    if (productDescription == null) {
      break missingId;
    }
    id = R.id.tv_product_title;
    TextView productTitle = ViewBindings.findChildViewById(rootView, id);
    if (productTitle == null) {
      break missingId;
    }
    id = R.id.v_radio_hotspot;
    View radioHotspot = ViewBindings.findChildViewById(rootView, id);
    if (radioHotspot == null) {
      break missingId;
    }

    return new ItemRichProductBinding(contentLayout, productImageContainer, productArrow,
        productImage, productRadio, radioBlur, contentLayout, productDescription, productTitle,
        radioHotspot);
    }
    // For example, if iv_radio_blur is missing, id still equals R.id.iv_radio_blur and the message
    // ends with that view's package:id/iv_radio_blur resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The constructor stores whatever views it receives without checking them; the presence checks
   * happen only in bind.
   */
  public ItemRichProductBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout productImageContainer, @NonNull ImageView productArrow,
      @NonNull GlideImageView productImage, @NonNull ImageView productRadio,
      @NonNull ImageView radioBlur,
      @NonNull LinearLayout contentLayout, @NonNull TextView productDescription,
      @NonNull TextView productTitle, @NonNull View radioHotspot) {
    this.rootView = rootView;
    this.productImageContainer = productImageContainer;
    this.productArrow = productArrow;
    this.productImage = productImage;
    this.productRadio = productRadio;
    this.radioBlur = radioBlur;
    this.contentLayout = contentLayout;
    this.productDescription = productDescription;
    this.productTitle = productTitle;
    this.radioHotspot = radioHotspot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // If the hook claims the call, its result is cast to LinearLayout and returned in place of
    // rootView.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemRichProductBinding.class, 88656);
    if (result.isSupported) return (LinearLayout) result.result;
    return rootView;
  }
}
