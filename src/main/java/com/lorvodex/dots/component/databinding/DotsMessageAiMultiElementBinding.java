/*
 * Binds the views of the dots_message_ai_multi_element layout: a FrameLayout root holding a bubble
 * container, a RecyclerView of elements and a text selection layout. inflate creates the layout
 * and passes its root to bind. bind looks up each child by id in a fixed order and either builds
 * an instance holding all four views or throws, naming the first id it could not find. Each of the
 * three methods first asks PatchProxy and returns its result when that result is marked as
 * supported.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dots.component.R;
import com.lorvodex.dots.component.bubble.DotsBubbleContainerView;
import com.lorvodex.redview.textview.selection.TextSelectionLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsMessageAiMultiElementBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final DotsBubbleContainerView bubbleContainer;

  @NonNull
  public final RecyclerView elementsView;

  @NonNull
  public final TextSelectionLayout textSelectionLayout;

  public DotsMessageAiMultiElementBinding(@NonNull FrameLayout rootLayout,
      @NonNull DotsBubbleContainerView bubbleContainer, @NonNull RecyclerView elementsView,
      @NonNull TextSelectionLayout textSelectionLayout) {
    this.rootLayout = rootLayout;
    this.bubbleContainer = bubbleContainer;
    this.elementsView = elementsView;
    this.textSelectionLayout = textSelectionLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, DotsMessageAiMultiElementBinding.class, 71825);
    if (result.isSupported) {
      return (FrameLayout) result.result;
    }else {
      return rootLayout;
    }
  }

  /**
   * Inflates without attaching, then adds the root to parent itself when attachToParent is true;
   * parent must then be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static DotsMessageAiMultiElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DotsMessageAiMultiElementBinding.class, 71827);
    if (result.isSupported) {
      return (DotsMessageAiMultiElementBinding) result.result;
    }else {
      View root = inflater.inflate(R.layout.dots_message_ai_multi_element, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }
  }

  /**
   * Lookups run in the order fl_bubble_container, rvElements, textSelectionLayout. If rvElements
   * is absent, id still holds R.id.rvElements when the labeled block is left, so the error names
   * that view and the textSelectionLayout lookup never runs.
   */
  @NonNull
  public static DotsMessageAiMultiElementBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DotsMessageAiMultiElementBinding.class, 71828);
    if (result.isSupported) {
      return (DotsMessageAiMultiElementBinding) result.result;
    }else {
      // Leaves the block with the id of the first required view that is missing.
      int id;
      missingId: {
        id = R.id.fl_bubble_container;
        DotsBubbleContainerView bubbleContainer = ViewBindings.findChildViewById(rootView, id);
        if (bubbleContainer == null) {
          break missingId;
        }

        id = R.id.rvElements;
        RecyclerView elementsView = ViewBindings.findChildViewById(rootView, id);
        if (elementsView == null) {
          break missingId;
        }

        id = R.id.textSelectionLayout;
        TextSelectionLayout textSelectionLayout = ViewBindings.findChildViewById(rootView, id);
        if (textSelectionLayout == null) {
          break missingId;
        }

        // The cast requires rootView to be a FrameLayout; any other root type throws
        // ClassCastException even when all three children exist.
        return new DotsMessageAiMultiElementBinding((FrameLayout) rootView, bubbleContainer,
            elementsView, textSelectionLayout);
      }
      // getResourceName turns the numeric id into its full resource name for the exception
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
