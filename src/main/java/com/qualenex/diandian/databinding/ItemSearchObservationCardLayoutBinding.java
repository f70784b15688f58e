/*
 * Binds the views of the search observation card layout. inflate builds the layout from its
 * resource, optionally adds it to a parent, and hands the root to bind. bind looks up seven
 * required child views by id and wraps them, with the root, in a holder whose fields are final.
 * inflate, bind and getRoot each first ask PatchProxy for a result, and return that result instead
 * when isSupported is true.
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

public class ItemSearchObservationCardLayoutBinding implements ViewBinding {
  @NonNull
  public static ItemSearchObservationCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The arguments and a numeric key go to PatchProxy; when the result reports isSupported, its
    // result object is cast and returned, and none of the inflation below runs.
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemSearchObservationCardLayoutBinding.class, 87714);
   if(proxy.isSupported){return (ItemSearchObservationCardLayoutBinding)proxy.result;}


      // Inflating with attachToRoot false makes the inflater return the new root rather than
      // parent, which is what bind needs; a non-null parent still supplies layout parameters.
      View root = inflater.inflate(R.layout.item_search_observation_card_layout, parent, false);
    // Because the view is attached by hand afterwards, attachToParent true requires a non-null
    // parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchObservationCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemSearchObservationCardLayoutBinding.class, 87715);
   if(proxy.isSupported){return (ItemSearchObservationCardLayoutBinding)proxy.result;}

    int id;
    // Each lookup stores its id in id before searching, so a break out of this block leaves id
    // naming the first required view not found. The order is fixed, from image_view to tv_title.
    missingId: {
      id = R.id.image_view;
      GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      GlideImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_describe;
      TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribe == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ItemSearchObservationCardLayoutBinding((ConstraintLayout) rootView, imageView,
          ivIcon, tvDesc, tvDescribe, tvName, tvTime, tvTitle);
    }
    // For example, if tv_desc is absent, id still holds R.id.tv_desc, and its full resource name
    // is appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView imageView;

  @NonNull
  public final GlideImageView ivIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvDescribe;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views as given, with no lookup or checks; bind is the path that confirms each one
   * was found.
   */
  public ItemSearchObservationCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView imageView, @NonNull GlideImageView ivIcon, @NonNull TextView tvDesc,
      @NonNull TextView tvDescribe, @NonNull TextView tvName, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.ivIcon = ivIcon;
    this.tvDesc = tvDesc;
    this.tvDescribe = tvDescribe;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemSearchObservationCardLayoutBinding.class, 87712);
   if(proxy.isSupported){return (ConstraintLayout)proxy.result;}


      return rootView;
  }
}
