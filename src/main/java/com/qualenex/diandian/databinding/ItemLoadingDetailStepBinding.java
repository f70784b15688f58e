/*
 * Binds the item_loading_detail_step layout, a LinearLayout root with three FrameLayout containers
 * and three TextViews, to typed fields. inflate creates the tree and passes its root to bind. bind
 * resolves the six children in a fixed order and either builds the binding or throws, naming the
 * first id it could not find. getRoot hands back the LinearLayout. Every method consults
 * PatchProxy first and returns its result directly when isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemLoadingDetailStepBinding implements ViewBinding {
@NonNull
    public final LinearLayout root;

  @NonNull
    public final FrameLayout flNoteCards;

  @NonNull
    public final FrameLayout flNoteCardsContainer;

  /**
   * Typed as FrameLayout; the view found under ll_blue_links_container is assigned to this type,
   * so a different widget class there fails at runtime with a ClassCastException.
   */
  @NonNull
    public final FrameLayout llBlueLinksContainer;

  @NonNull
    public final TextView tvBlueLinks;

  @NonNull
    public final TextView tvStepSummary;

  @NonNull
    public final TextView tvStepTitle;

  public ItemLoadingDetailStepBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flNoteCards, @NonNull FrameLayout flNoteCardsContainer,
      @NonNull FrameLayout llBlueLinksContainer, @NonNull TextView tvBlueLinks,
      @NonNull TextView tvStepSummary, @NonNull TextView tvStepTitle) {
    this.root = rootView;
    this.flNoteCards = flNoteCards;
    this.flNoteCardsContainer = flNoteCardsContainer;
    this.llBlueLinksContainer = llBlueLinksContainer;
    this.tvBlueLinks = tvBlueLinks;
    this.tvStepSummary = tvStepSummary;
    this.tvStepTitle = tvStepTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemLoadingDetailStepBinding.class, 88284);
    if (proxy.isSupported) {
        return (LinearLayout) proxy.result;
    }
        {
      return root;
    }
  }

  @NonNull
  public static ItemLoadingDetailStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A boxed flag and a null instance slot go to the proxy, since a static method has no this.
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemLoadingDetailStepBinding.class, 88288);
    if (proxy.isSupported) {
        return (ItemLoadingDetailStepBinding) proxy.result;
    }
        {
    // Parent only supplies layout params here; the explicit addView below does the attaching, and
    // throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.item_loading_detail_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
      }
  }

  @NonNull
  public static ItemLoadingDetailStepBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemLoadingDetailStepBinding.class, 88289);
    if (proxy.isSupported) {
        return (ItemLoadingDetailStepBinding) proxy.result;
    }
        {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in declaration order, so with both fl_note_cards and tv_step_title absent, id
    // still holds fl_note_cards when the break fires, and that is the name reported.
    missingId: {
          id = R.id.fl_note_cards;
      FrameLayout flNoteCards = ViewBindings.findChildViewById(rootView, id);
      if (flNoteCards == null) {
        break missingId;
      }

          id = R.id.fl_note_cards_container;
      FrameLayout flNoteCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (flNoteCardsContainer == null) {
        break missingId;
      }

          id = R.id.ll_blue_links_container;
      FrameLayout llBlueLinksContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBlueLinksContainer == null) {
        break missingId;
      }

          id = R.id.tv_blue_links;
      TextView tvBlueLinks = ViewBindings.findChildViewById(rootView, id);
      if (tvBlueLinks == null) {
        break missingId;
      }

          id = R.id.tv_step_summary;
      TextView tvStepSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvStepSummary == null) {
        break missingId;
      }

          id = R.id.tv_step_title;
      TextView tvStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires the inflated root to be a
      // LinearLayout.
      return new ItemLoadingDetailStepBinding((LinearLayout) rootView, flNoteCards,
          flNoteCardsContainer, llBlueLinksContainer, tvBlueLinks, tvStepSummary, tvStepTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
}
