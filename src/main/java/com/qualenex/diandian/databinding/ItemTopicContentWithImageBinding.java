/*
 * Binds a topic item with an image: a RoundConstraintLayout root holding a breathing placeholder
 * ImageView, a GlideImageView thumbnail, and title and summary TextViews. inflate builds
 * R.layout.item_topic_content_with_image and passes its root to bind. bind looks up four children
 * by id, reuses the root as container, and throws a NullPointerException naming the first missing
 * id. Each public method returns a supported PatchProxy result in place of its own.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ItemTopicContentWithImageBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView breathingPlaceholder;

  /**
   * Refers to the same object as rootView; bind fills both from the root view.
   */
  @NonNull
  public final RoundConstraintLayout container;

  @NonNull
  public final GlideImageView ivThumbnail;

  @NonNull
  public final TextView tvTopicSummary;

  @NonNull
  public final TextView tvTopicTitle;

  public ItemTopicContentWithImageBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull ImageView breathingPlaceholder, @NonNull RoundConstraintLayout container,
      @NonNull GlideImageView ivThumbnail, @NonNull TextView tvTopicSummary,
      @NonNull TextView tvTopicTitle) {
    this.rootView = rootView;
    this.breathingPlaceholder = breathingPlaceholder;
    this.container = container;
    this.ivThumbnail = ivThumbnail;
    this.tvTopicSummary = tvTopicSummary;
    this.tvTopicTitle = tvTopicTitle;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  ItemTopicContentWithImageBinding.class, 87553);
    if (patchProxyResult.isSupported) return (RoundConstraintLayout) patchProxyResult.result;
    return rootView;
  }

  @NonNull
  public static ItemTopicContentWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent), null, ItemTopicContentWithImageBinding.class, 87555);
    if (patchProxyResult.isSupported) return (ItemTopicContentWithImageBinding) patchProxyResult.result;
    // With false, the returned view is the layout root rather than parent, so bind receives the
    // view it expects.
    View root = inflater.inflate(R.layout.item_topic_content_with_image, parent, false);
    // Requires a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicContentWithImageBinding bind(@NonNull View rootView) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(rootView, null, ItemTopicContentWithImageBinding.class, 87556);
    if (patchProxyResult.isSupported) return (ItemTopicContentWithImageBinding) patchProxyResult.result;
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // breathing_placeholder is checked first. If it and iv_thumbnail are both absent, the
      // message names breathing_placeholder.
      id = R.id.breathing_placeholder;
      ImageView breathingPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (breathingPlaceholder == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast rather than looked up. This step sets no
      // id, so a later break still reports the child id being sought.
      RoundConstraintLayout container = (RoundConstraintLayout) rootView;

      id = R.id.iv_thumbnail;
      GlideImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_topic_summary;
      TextView tvTopicSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicSummary == null) {
        break missingId;
      }

      id = R.id.tv_topic_title;
      TextView tvTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The root is passed twice, once as rootView and
      // once as container.
      return new ItemTopicContentWithImageBinding((RoundConstraintLayout) rootView,
          breathingPlaceholder, container, ivThumbnail, tvTopicSummary, tvTopicTitle);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
