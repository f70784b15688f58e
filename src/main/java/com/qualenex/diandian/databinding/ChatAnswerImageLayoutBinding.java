/*
 * Holds typed references to the views of the chat_answer_image_layout resource, whose root is a
 * ConstraintLayout. inflate builds the view tree from that layout and hands it to bind. bind can
 * also be called on a tree inflated elsewhere: it looks up each of the eleven required children by
 * ID and passes them, with the root, to the constructor. Each public method first calls
 * PatchProxy, and when the result comes back marked supported, that result is returned in place of
 * the method's own work. If any child is absent, bind throws rather than return a partial binding.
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
import com.qualenex.diandian.view.ChatImageView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class ChatAnswerImageLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree: the same object that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final GlideImageView chatImage1;

  @NonNull
  public final GlideImageView chatImage2;

  @NonNull
  public final GlideImageView chatImage3;

  @NonNull
  public final ConstraintLayout chatImageMultiLayout;

  @NonNull
  public final ChatImageView chatImageViewSingle;

  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final FrameLayout frameChatImage1;

  @NonNull
  public final FrameLayout frameChatImage2;

  @NonNull
  public final FrameLayout frameChatImage3;

  @NonNull
  public final GlideImageView givSelect;

  @NonNull
  public final RoundTextView labelNum;

  /**
   * Stores the views exactly as given, with no lookups or null checks. A caller other than bind
   * must supply children that really belong to root.
   */
  public ChatAnswerImageLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull GlideImageView chatImage1, @NonNull GlideImageView chatImage2,
      @NonNull GlideImageView chatImage3, @NonNull ConstraintLayout chatImageMultiLayout,
      @NonNull ChatImageView chatImageViewSingle, @NonNull ConstraintLayout clLayout,
      @NonNull FrameLayout frameChatImage1, @NonNull FrameLayout frameChatImage2,
      @NonNull FrameLayout frameChatImage3, @NonNull GlideImageView givSelect,
      @NonNull RoundTextView labelNum) {
    this.root = root;
    this.chatImage1 = chatImage1;
    this.chatImage2 = chatImage2;
    this.chatImage3 = chatImage3;
    this.chatImageMultiLayout = chatImageMultiLayout;
    this.chatImageViewSingle = chatImageViewSingle;
    this.clLayout = clLayout;
    this.frameChatImage1 = frameChatImage1;
    this.frameChatImage2 = frameChatImage2;
    this.frameChatImage3 = frameChatImage3;
    this.givSelect = givSelect;
    this.labelNum = labelNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The proxy is asked first with this instance. Its result is returned only when isSupported is
    // true; otherwise the stored root is returned.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAnswerImageLayoutBinding.class, 87509);
    if (proxyResult.isSupported) {
        return (ConstraintLayout)proxyResult.result;
      }
    return root;
  }

  @NonNull
  public static ChatAnswerImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is boxed into a Boolean so it can be passed in the proxy's argument list with the
    // other arguments.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerImageLayoutBinding.class, 87511);
    if (proxyResult.isSupported) {
        return (ChatAnswerImageLayoutBinding)proxyResult.result;
      }
    // Passing parent with attach set to false lets the parent's layout params apply to the root
    // without adding it yet. The add, if requested, is done by hand below.
    View root = inflater.inflate(R.layout.chat_answer_image_layout, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths end in bind, so when attaching is requested the root is already in parent before
    // any child is looked up.
    return bind(root);
  }

  @NonNull
  public static ChatAnswerImageLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAnswerImageLayoutBinding.class, 87512);
    if (proxyResult.isSupported) {
        return (ChatAnswerImageLayoutBinding)proxyResult.result;
      }
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and the first missing view breaks out of the block with id
    // still holding that view's ID. For example, if chat_image_1 and chat_image_2 are found but
    // chat_image_3 is absent, the third check breaks, the exception names chat_image_3, and no
    // later view is searched.
    missingId: {
      id = R.id.chat_image_1;
      GlideImageView chatImage1 = ViewBindings.findChildViewById(rootView, id);
      if (chatImage1 == null) {
        break missingId;
      }

      id = R.id.chat_image_2;
      GlideImageView chatImage2 = ViewBindings.findChildViewById(rootView, id);
      if (chatImage2 == null) {
        break missingId;
      }

      id = R.id.chat_image_3;
      GlideImageView chatImage3 = ViewBindings.findChildViewById(rootView, id);
      if (chatImage3 == null) {
        break missingId;
      }

      id = R.id.chat_image_multi_layout;
      ConstraintLayout chatImageMultiLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatImageMultiLayout == null) {
        break missingId;
      }

      id = R.id.chat_image_view_single;
      ChatImageView chatImageViewSingle = ViewBindings.findChildViewById(rootView, id);
      if (chatImageViewSingle == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
      if (clLayout == null) {
        break missingId;
      }

      id = R.id.frame_chat_image_1;
      FrameLayout frameChatImage1 = ViewBindings.findChildViewById(rootView, id);
      if (frameChatImage1 == null) {
        break missingId;
      }

      id = R.id.frame_chat_image_2;
      FrameLayout frameChatImage2 = ViewBindings.findChildViewById(rootView, id);
      if (frameChatImage2 == null) {
        break missingId;
      }

      id = R.id.frame_chat_image_3;
      FrameLayout frameChatImage3 = ViewBindings.findChildViewById(rootView, id);
      if (frameChatImage3 == null) {
        break missingId;
      }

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

      // The cast assumes the tree's root is a ConstraintLayout. Any other root type fails here
      // with a ClassCastException, even after every lookup has succeeded.
      return new ChatAnswerImageLayoutBinding((ConstraintLayout) rootView, chatImage1, chatImage2,
          chatImage3, chatImageMultiLayout, chatImageViewSingle, clLayout, frameChatImage1,
          frameChatImage2, frameChatImage3, givSelect, labelNum);
    }
    // This is reached only through a break, so id is the ID of the view that was not found.
    // getResourceName turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
