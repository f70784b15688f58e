/*
 * Binds the item_planning_task_detail layout: a LinearLayout root with a task title and
 * description, two FrameLayout holders for note cards, and a LinearLayout of links inside a
 * FrameLayout container. inflate builds the tree and always routes it through bind, so both entry
 * points run the same id checks. bind resolves six children in a fixed order and stops at the
 * first absent one, throwing a NullPointerException whose message carries that view's resource
 * name. Each public method first offers the call to PatchProxy and returns the proxied result when
 * it is supported.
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

public class ItemPlanningTaskDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flNoteCards;

  @NonNull
  public final FrameLayout flNoteCardsContainer;

  @NonNull
  public final LinearLayout llBlueLinks;

  /**
   * Despite its prefix, this field is a FrameLayout; the LinearLayout of links is llBlueLinks.
   */
  @NonNull
  public final FrameLayout llBlueLinksContainer;

  @NonNull
  public final TextView tvTaskDescription;

  @NonNull
  public final TextView tvTaskTitle;

  /**
   * Stores the views as given and does no lookups or checks of its own; bind supplies views found
   * under a single root.
   */
  public ItemPlanningTaskDetailBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flNoteCards, @NonNull FrameLayout flNoteCardsContainer,
      @NonNull LinearLayout llBlueLinks, @NonNull FrameLayout llBlueLinksContainer,
      @NonNull TextView tvTaskDescription, @NonNull TextView tvTaskTitle) {
    this.rootView = rootView;
    this.flNoteCards = flNoteCards;
    this.flNoteCardsContainer = flNoteCardsContainer;
    this.llBlueLinks = llBlueLinks;
    this.llBlueLinksContainer = llBlueLinksContainer;
    this.tvTaskDescription = tvTaskDescription;
    this.tvTaskTitle = tvTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemPlanningTaskDetailBinding.class, 87999);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemPlanningTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemPlanningTaskDetailBinding.class, 88001);
    if (proxyResult.isSupported) {
      return (ItemPlanningTaskDetailBinding)proxyResult.result;
    }
    // Attaching is left to the flag rather than the inflater; with attachToParent true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_planning_task_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanningTaskDetailBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemPlanningTaskDetailBinding.class, 88002);
    if (proxyResult.isSupported) {
      return (ItemPlanningTaskDetailBinding)proxyResult.result;
    }
    int id;
    // id tracks the current lookup. For example, if fl_note_cards and fl_note_cards_container are
    // found but ll_blue_links is not, the break leaves id at R.id.ll_blue_links and the exception
    // names it; the last three ids are never checked.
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

      id = R.id.ll_blue_links;
      LinearLayout llBlueLinks = ViewBindings.findChildViewById(rootView, id);
      if (llBlueLinks == null) {
        break missingId;
      }

      id = R.id.ll_blue_links_container;
      FrameLayout llBlueLinksContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBlueLinksContainer == null) {
        break missingId;
      }

      id = R.id.tv_task_description;
      TextView tvTaskDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskDescription == null) {
        break missingId;
      }

      id = R.id.tv_task_title;
      TextView tvTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the root must be a LinearLayout, or this
      // cast throws ClassCastException.
      return new ItemPlanningTaskDetailBinding((LinearLayout) rootView, flNoteCards,
          flNoteCardsContainer, llBlueLinks, llBlueLinksContainer, tvTaskDescription, tvTaskTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
