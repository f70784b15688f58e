/*
 * Holds typed references to the views of the chat_answer_video_layout resource. The children form
 * parallel groups: blur backgrounds, frames, covers and play views numbered 1 to 3. The blur,
 * cover and play groups also have a single variant. Alongside these are container layouts, a
 * select image and two text labels. inflate builds the tree and passes its root to bind. bind
 * checks all twenty children in a fixed order before constructing anything, and throws naming the
 * first one absent. Each public method first defers to PatchProxy and returns its result instead
 * whenever that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.lorvodex.ui.roudview.RoundTextView;

public class ChatAnswerVideoLayoutBinding implements ViewBinding {
  /**
   * Also serves as the object returned by getRoot, unless a supported proxy result overrides it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Each numbered view in this group lines up by suffix with a frame, a cover and a play view of
   * the same number. The Single variants pair in the same way, except that they have no frame of
   * their own.
   */
  @NonNull
  public final ShapeBlurView blurViewBg1;

  @NonNull
  public final ShapeBlurView blurViewBg2;

  @NonNull
  public final ShapeBlurView blurViewBg3;

  @NonNull
  public final ShapeBlurView blurViewBgSingle;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final FrameLayout frameVideo1;

  @NonNull
  public final FrameLayout frameVideo2;

  @NonNull
  public final FrameLayout frameVideo3;

  @NonNull
  public final GlideImageView givSelect;

  @NonNull
  public final RoundTextView labelNum;

  @NonNull
  public final RoundTextView rtvSource;

  @NonNull
  public final GlideImageView videoCover1;

  @NonNull
  public final GlideImageView videoCover2;

  @NonNull
  public final GlideImageView videoCover3;

  @NonNull
  public final GlideImageView videoCoverSingle;

  @NonNull
  public final ConstraintLayout videoMultiLayout;

  @NonNull
  public final GlideImageView videoPlay1;

  @NonNull
  public final GlideImageView videoPlay2;

  @NonNull
  public final GlideImageView videoPlay3;

  @NonNull
  public final GlideImageView videoPlaySingle;

  @NonNull
  public final FrameLayout videoSingleContainer;

  /**
   * All twenty-two views are passed positionally, and many share a type, such as nine
   * GlideImageView parameters. Swapping two same-typed arguments compiles cleanly but binds the
   * wrong views, so bind's call must follow exactly this order.
   */
  public ChatAnswerVideoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeBlurView blurViewBg1, @NonNull ShapeBlurView blurViewBg2,
      @NonNull ShapeBlurView blurViewBg3, @NonNull ShapeBlurView blurViewBgSingle,
      @NonNull ConstraintLayout clLayout, @NonNull FrameLayout frameVideo1,
      @NonNull FrameLayout frameVideo2, @NonNull FrameLayout frameVideo3,
      @NonNull GlideImageView givSelect, @NonNull RoundTextView labelNum,
      @NonNull RoundTextView rtvSource, @NonNull GlideImageView videoCover1,
      @NonNull GlideImageView videoCover2, @NonNull GlideImageView videoCover3,
      @NonNull GlideImageView videoCoverSingle, @NonNull ConstraintLayout videoMultiLayout,
      @NonNull GlideImageView videoPlay1, @NonNull GlideImageView videoPlay2,
      @NonNull GlideImageView videoPlay3, @NonNull GlideImageView videoPlaySingle,
      @NonNull FrameLayout videoSingleContainer) {
    this.rootLayout = rootView;
    this.blurViewBg1 = blurViewBg1;
    this.blurViewBg2 = blurViewBg2;
    this.blurViewBg3 = blurViewBg3;
    this.blurViewBgSingle = blurViewBgSingle;
    this.clLayout = clLayout;
    this.frameVideo1 = frameVideo1;
    this.frameVideo2 = frameVideo2;
    this.frameVideo3 = frameVideo3;
    this.givSelect = givSelect;
    this.labelNum = labelNum;
    this.rtvSource = rtvSource;
    this.videoCover1 = videoCover1;
    this.videoCover2 = videoCover2;
    this.videoCover3 = videoCover3;
    this.videoCoverSingle = videoCoverSingle;
    this.videoMultiLayout = videoMultiLayout;
    this.videoPlay1 = videoPlay1;
    this.videoPlay2 = videoPlay2;
    this.videoPlay3 = videoPlay3;
    this.videoPlaySingle = videoPlaySingle;
    this.videoSingleContainer = videoSingleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported proxy result replaces rootLayout as the value returned.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerVideoLayoutBinding.class, 87417);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed to travel as an object argument with the inflater and parent.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerVideoLayoutBinding.class, 87419);
    if (result.isSupported) {
      return (ChatAnswerVideoLayoutBinding) result.result;
    }
    // Inflated without attaching, so parent only supplies layout params. When attachToParent is
    // true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.chat_answer_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerVideoLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerVideoLayoutBinding.class, 87420);
    if (result.isSupported) {
      return (ChatAnswerVideoLayoutBinding) result.result;
    }
    // Breaks out with the id of the first required child that is missing.
    int id;
    // Every lookup must succeed before the constructor runs. A layout missing any one of these ids
    // cannot be bound, even if calling code never uses that view.
    missingId: {
      // Lookups follow the alphabetical order of the id names. Only the earliest missing id is
      // reported: with both video_cover_2 and video_play_1 absent, the message names
      // video_cover_2.
      id = R.id.blur_view_bg_1;
      // The generic return type is cast at this assignment. A child with the right id but a
      // different class throws ClassCastException here, not the missing-view exception.
      ShapeBlurView blurViewBg1 = ViewBindings.findChildViewById(rootView, id);
      if (blurViewBg1 == null) {
        break missingId;
      }

      id = R.id.blur_view_bg_2;
      ShapeBlurView blurViewBg2 = ViewBindings.findChildViewById(rootView, id);
      if (blurViewBg2 == null) {
        break missingId;
      }

      id = R.id.blur_view_bg_3;
      ShapeBlurView blurViewBg3 = ViewBindings.findChildViewById(rootView, id);
      if (blurViewBg3 == null) {
        break missingId;
      }

      id = R.id.blur_view_bg_single;
      ShapeBlurView blurViewBgSingle = ViewBindings.findChildViewById(rootView, id);
      if (blurViewBgSingle == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.frame_video_1;
      FrameLayout frameVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (frameVideo1 == null) {
        break missingId;
      }

      id = R.id.frame_video_2;
      FrameLayout frameVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (frameVideo2 == null) {
        break missingId;
      }

      id = R.id.frame_video_3;
      FrameLayout frameVideo3 = ViewBindings.findChildViewById(rootView, id);
      if (frameVideo3 == null) {
        break missingId;
      }

      // The same id name appears in other layouts; the lookup searches only under this root, so
      // those copies do not interfere.
      id = R.id.giv_select;
      GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
      if (givSelect == null) {
        break missingId;
      }

      id = R.id.label_num;
      RoundTextView labelNum = ViewBindings.findChildViewById(rootView, id);
      if (labelNum == null) {
        break missingId;
      }

      id = R.id.rtv_source;
      RoundTextView rtvSource = ViewBindings.findChildViewById(rootView, id);
      if (rtvSource == null) {
        break missingId;
      }

      id = R.id.video_cover_1;
      GlideImageView videoCover1 = ViewBindings.findChildViewById(rootView, id);
      if (videoCover1 == null) {
        break missingId;
      }

      id = R.id.video_cover_2;
      GlideImageView videoCover2 = ViewBindings.findChildViewById(rootView, id);
      if (videoCover2 == null) {
        break missingId;
      }

      id = R.id.video_cover_3;
      GlideImageView videoCover3 = ViewBindings.findChildViewById(rootView, id);
      if (videoCover3 == null) {
        break missingId;
      }

      id = R.id.video_cover_single;
      GlideImageView videoCoverSingle = ViewBindings.findChildViewById(rootView, id);
      if (videoCoverSingle == null) {
        break missingId;
      }

      id = R.id.video_multi_layout;
      ConstraintLayout videoMultiLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoMultiLayout == null) {
        break missingId;
      }

      id = R.id.video_play_1;
      GlideImageView videoPlay1 = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay1 == null) {
        break missingId;
      }

      id = R.id.video_play_2;
      GlideImageView videoPlay2 = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay2 == null) {
        break missingId;
      }

      id = R.id.video_play_3;
      GlideImageView videoPlay3 = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay3 == null) {
        break missingId;
      }

      id = R.id.video_play_single;
      GlideImageView videoPlaySingle = ViewBindings.findChildViewById(rootView, id);
      if (videoPlaySingle == null) {
        break missingId;
      }

      id = R.id.video_single_container;
      FrameLayout videoSingleContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoSingleContainer == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups. A root that has every child but is not
      // a ConstraintLayout fails at this point with ClassCastException.
      return new ChatAnswerVideoLayoutBinding((ConstraintLayout) rootView, blurViewBg1, blurViewBg2,
          blurViewBg3, blurViewBgSingle, clLayout, frameVideo1, frameVideo2, frameVideo3, givSelect,
          labelNum, rtvSource, videoCover1, videoCover2, videoCover3, videoCoverSingle,
          videoMultiLayout, videoPlay1, videoPlay2, videoPlay3, videoPlaySingle,
          videoSingleContainer);
    }
    // id holds the value set just before the failed check, which turns it into a readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
