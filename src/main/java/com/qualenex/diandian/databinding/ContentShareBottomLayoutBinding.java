/*
 * Holds typed references to the views of R.layout.content_share_bottom_layout, so callers can
 * reach them without their own findViewById calls. inflate builds the layout and hands its root to
 * bind. bind looks up twenty-four child views by id, one after another, and throws a
 * NullPointerException naming the first id it cannot find. On success bind passes the root and all
 * the lookups to the constructor, which stores them in public final fields. getRoot, inflate and
 * bind each first offer the call to PatchProxy and return its result instead when it reports
 * isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.redview.blurview.ShapeBlurView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ContentShareBottomLayoutBinding implements ViewBinding {
  /**
   * The layout's own root, cast from the View passed to bind; getRoot returns it unless PatchProxy
   * answers first.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeBlurView blurBackground;

  /**
   * Bound to R.id.iv_close. The GlideImageView fields all take ids prefixed iv_, and their field
   * names differ from those ids: generateLink is iv_generate_link and wechatIcon is iv_wechat.
   */
  @NonNull
  public final GlideImageView closeImage;

  @NonNull
  public final GlideImageView generateImage;

  @NonNull
  public final GlideImageView generateLink;

  @NonNull
  public final GlideImageView saveImage;

  @NonNull
  public final GlideImageView wechatIcon;

  @NonNull
  public final GlideImageView wechatMomentIcon;

  @NonNull
  public final GlideImageView xhsNoteIcon;

  @NonNull
  public final HorizontalScrollView scrollContainer;

  @NonNull
  public final LinearLayout shareGenerateImageLayout;

  @NonNull
  public final LinearLayout shareGenerateLinkLayout;

  @NonNull
  public final LinearLayout shareLayoutRoot;

  @NonNull
  public final LinearLayout shareSaveImageLayout;

  @NonNull
  public final LinearLayout shareWechatLayout;

  /**
   * Bound to R.id.share_wechat_moment. Unlike its sibling LinearLayouts, neither this id nor this
   * field ends in _layout, so search for the exact id when editing the layout XML.
   */
  @NonNull
  public final LinearLayout shareWechatMoment;

  @NonNull
  public final LinearLayout shareXhsNoteLayout;

  /**
   * A ConstraintLayout found by R.id.title_bar among the root's children, so it is a different
   * object from rootView.
   */
  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvGenerateImage;

  @NonNull
  public final TextView tvGenerateLink;

  @NonNull
  public final TextView tvSaveImage;

  @NonNull
  public final TextView tvShareTitle;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final TextView tvWechatMoment;

  @NonNull
  public final TextView tvXhsNote;

  /**
   * Stores each argument as given, with no null checks and no lookups. Going through bind is what
   * ensures every field refers to a view found under the same root.
   */
  public ContentShareBottomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeBlurView blurBackground, @NonNull GlideImageView closeImage,
      @NonNull GlideImageView generateImage, @NonNull GlideImageView generateLink,
      @NonNull GlideImageView saveImage, @NonNull GlideImageView wechatIcon,
      @NonNull GlideImageView wechatMomentIcon, @NonNull GlideImageView xhsNoteIcon,
      @NonNull HorizontalScrollView scrollContainer,
      @NonNull LinearLayout shareGenerateImageLayout,
      @NonNull LinearLayout shareGenerateLinkLayout, @NonNull LinearLayout shareLayoutRoot,
      @NonNull LinearLayout shareSaveImageLayout, @NonNull LinearLayout shareWechatLayout,
      @NonNull LinearLayout shareWechatMoment, @NonNull LinearLayout shareXhsNoteLayout,
      @NonNull ConstraintLayout titleBar, @NonNull TextView tvGenerateImage,
      @NonNull TextView tvGenerateLink, @NonNull TextView tvSaveImage,
      @NonNull TextView tvShareTitle, @NonNull TextView tvWechat, @NonNull TextView tvWechatMoment,
      @NonNull TextView tvXhsNote) {
    this.rootView = rootView;
    this.blurBackground = blurBackground;
    this.closeImage = closeImage;
    this.generateImage = generateImage;
    this.generateLink = generateLink;
    this.saveImage = saveImage;
    this.wechatIcon = wechatIcon;
    this.wechatMomentIcon = wechatMomentIcon;
    this.xhsNoteIcon = xhsNoteIcon;
    this.scrollContainer = scrollContainer;
    this.shareGenerateImageLayout = shareGenerateImageLayout;
    this.shareGenerateLinkLayout = shareGenerateLinkLayout;
    this.shareLayoutRoot = shareLayoutRoot;
    this.shareSaveImageLayout = shareSaveImageLayout;
    this.shareWechatLayout = shareWechatLayout;
    this.shareWechatMoment = shareWechatMoment;
    this.shareXhsNoteLayout = shareXhsNoteLayout;
    this.titleBar = titleBar;
    this.tvGenerateImage = tvGenerateImage;
    this.tvGenerateLink = tvGenerateLink;
    this.tvSaveImage = tvSaveImage;
    this.tvShareTitle = tvShareTitle;
    this.tvWechat = tvWechat;
    this.tvWechatMoment = tvWechatMoment;
    this.tvXhsNote = tvXhsNote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When result.isSupported is true, PatchProxy's result is cast and returned and rootView is
    // never read.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ContentShareBottomLayoutBinding.class, 87243);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ContentShareBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is boxed so it can travel with the other arguments through the proxy call. A
    // supported result skips inflation entirely.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ContentShareBottomLayoutBinding.class, 87245);
    if (result.isSupported) {
      return (ContentShareBottomLayoutBinding) result.result;
    }
    // Inflating with attachToRoot false makes the inflater return the layout's own root rather
    // than parent, which is the view bind needs. A non-null parent is still used to build the
    // root's LayoutParams.
    View root = inflater.inflate(R.layout.content_share_bottom_layout, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child id surfaces here as bind's NullPointerException. By then the root may
    // already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentShareBottomLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ContentShareBottomLayoutBinding.class, 87246);
    if (result.isSupported) {
      return (ContentShareBottomLayoutBinding) result.result;
    }
    // id is declared outside the labeled block so that after a break it still holds the id whose
    // lookup just failed.
    int id;
    // Each lookup below sets id before searching and breaks out of this block on null. The first
    // missing view in this order therefore ends the search and later ids are never tried. Reaching
    // the end of the block means all twenty-four views were found.
    missingId: {
      id = R.id.blur_background;
      // findChildViewById searches the views beneath rootView and returns null when nothing has
      // the id, which is the case each following check tests.
      ShapeBlurView blurBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurBackground == null) {
        break missingId;
      }

      id = R.id.iv_close;
      GlideImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.iv_generate_image;
      GlideImageView generateImage = ViewBindings.findChildViewById(rootView, id);
      if (generateImage == null) {
        break missingId;
      }

      id = R.id.iv_generate_link;
      GlideImageView generateLink = ViewBindings.findChildViewById(rootView, id);
      if (generateLink == null) {
        break missingId;
      }

      id = R.id.iv_save_image;
      GlideImageView saveImage = ViewBindings.findChildViewById(rootView, id);
      if (saveImage == null) {
        break missingId;
      }

      id = R.id.iv_wechat;
      GlideImageView wechatIcon = ViewBindings.findChildViewById(rootView, id);
      if (wechatIcon == null) {
        break missingId;
      }

      id = R.id.iv_wechat_moment;
      GlideImageView wechatMomentIcon = ViewBindings.findChildViewById(rootView, id);
      if (wechatMomentIcon == null) {
        break missingId;
      }

      id = R.id.iv_xhs_note;
      GlideImageView xhsNoteIcon = ViewBindings.findChildViewById(rootView, id);
      if (xhsNoteIcon == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      HorizontalScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.share_generate_image_layout;
      LinearLayout shareGenerateImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareGenerateImageLayout == null) {
        break missingId;
      }

      id = R.id.share_generate_link_layout;
      LinearLayout shareGenerateLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareGenerateLinkLayout == null) {
        break missingId;
      }

      id = R.id.share_layout_root;
      LinearLayout shareLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (shareLayoutRoot == null) {
        break missingId;
      }

      id = R.id.share_save_image_layout;
      LinearLayout shareSaveImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareSaveImageLayout == null) {
        break missingId;
      }

      id = R.id.share_wechat_layout;
      LinearLayout shareWechatLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareWechatLayout == null) {
        break missingId;
      }

      id = R.id.share_wechat_moment;
      LinearLayout shareWechatMoment = ViewBindings.findChildViewById(rootView, id);
      if (shareWechatMoment == null) {
        break missingId;
      }

      id = R.id.share_xhs_note_layout;
      LinearLayout shareXhsNoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareXhsNoteLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_generate_image;
      TextView tvGenerateImage = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerateImage == null) {
        break missingId;
      }

      id = R.id.tv_generate_link;
      TextView tvGenerateLink = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerateLink == null) {
        break missingId;
      }

      id = R.id.tv_save_image;
      TextView tvSaveImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveImage == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.tv_wechat_moment;
      TextView tvWechatMoment = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatMoment == null) {
        break missingId;
      }

      id = R.id.tv_xhs_note;
      TextView tvXhsNote = ViewBindings.findChildViewById(rootView, id);
      if (tvXhsNote == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a layout with a different root type
      // fails with ClassCastException after all the lookups have succeeded.
      return new ContentShareBottomLayoutBinding((ConstraintLayout) rootView, blurBackground,
          closeImage, generateImage, generateLink, saveImage, wechatIcon, wechatMomentIcon,
          xhsNoteIcon, scrollContainer, shareGenerateImageLayout, shareGenerateLinkLayout,
          shareLayoutRoot, shareSaveImageLayout, shareWechatLayout, shareWechatMoment,
          shareXhsNoteLayout, titleBar, tvGenerateImage, tvGenerateLink, tvSaveImage, tvShareTitle,
          tvWechat, tvWechatMoment, tvXhsNote);
    }
    // Turns the failing integer id into its resource name in package:id/name form, so a missing
    // R.id.tv_wechat is reported by name rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate are not forced to catch
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
