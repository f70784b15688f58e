/*
 * Binds the chat_answer_note_card_layout tree, rooted in a ConstraintLayout, to typed fields.
 * inflate builds the tree and passes it to bind, which resolves each required child by ID. Three
 * of the children are included item layouts, so bind wraps each in its own ItemNoteCardBinding and
 * the fields expose those nested bindings instead of raw views. Each public method first defers to
 * PatchProxy and returns its result when it is marked supported. A missing child makes bind throw
 * instead of returning a partial binding.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerNoteCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout cardsAlphaContainer;

  @NonNull
  public final GlideImageView givSelect;

  @NonNull
  public final ImageView ivUnfold;

  @NonNull
  public final LinearLayout llRelatedNotes;

  /**
   * Nested binding for the first included card, whose root is the view found under note_card_1.
   * The card's own views are reached through this object.
   */
  @NonNull
  public final ItemNoteCardBinding noteCard1;

  @NonNull
  public final ItemNoteCardBinding noteCard2;

  @NonNull
  public final ItemNoteCardBinding noteCard3;

  @NonNull
  public final ConstraintLayout noteCardsContainer;

  @NonNull
  public final RoundConstraintLayout roundLayout;

  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final TextView tvRelatedNotes;

  /**
   * Stores the views and nested bindings as given, with no checks. Callers other than bind must
   * pass card bindings built from children of root.
   */
  public ChatAnswerNoteCardLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout cardsAlphaContainer, @NonNull GlideImageView givSelect,
      @NonNull ImageView ivUnfold, @NonNull LinearLayout llRelatedNotes,
      @NonNull ItemNoteCardBinding noteCard1, @NonNull ItemNoteCardBinding noteCard2,
      @NonNull ItemNoteCardBinding noteCard3, @NonNull ConstraintLayout noteCardsContainer,
      @NonNull RoundConstraintLayout roundLayout, @NonNull ShadowLayout shadowLayout,
      @NonNull TextView tvRelatedNotes) {
    this.root = root;
    this.cardsAlphaContainer = cardsAlphaContainer;
    this.givSelect = givSelect;
    this.ivUnfold = ivUnfold;
    this.llRelatedNotes = llRelatedNotes;
    this.noteCard1 = noteCard1;
    this.noteCard2 = noteCard2;
    this.noteCard3 = noteCard3;
    this.noteCardsContainer = noteCardsContainer;
    this.roundLayout = roundLayout;
    this.shadowLayout = shadowLayout;
    this.tvRelatedNotes = tvRelatedNotes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The proxy result is returned only when isSupported is true; otherwise the stored root is
    // returned.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAnswerNoteCardLayoutBinding.class, 88477);
    if (proxyResult.isSupported) {
        return (ConstraintLayout)proxyResult.result;
      }
    return root;
  }

  @NonNull
  public static ChatAnswerNoteCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is boxed into a Boolean so it fits the proxy's argument list.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerNoteCardLayoutBinding.class, 88479);
    if (proxyResult.isSupported) {
        return (ChatAnswerNoteCardLayoutBinding)proxyResult.result;
      }
    // The root is inflated against parent but not attached, so the parent's layout params apply.
    // Attaching is done separately.
    View root = inflater.inflate(R.layout.chat_answer_note_card_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerNoteCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAnswerNoteCardLayoutBinding.class, 88480);
    if (proxyResult.isSupported) {
        return (ChatAnswerNoteCardLayoutBinding)proxyResult.result;
      }
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Lookups follow a fixed order, and the first failure breaks out with id set to that view's
    // ID. For example, if everything up to ll_related_notes is found but note_card_1 is absent,
    // the exception names note_card_1 and the later cards are never searched.
    missingId: {
      id = R.id.cards_alpha_container;
      ConstraintLayout cardsAlphaContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardsAlphaContainer == null) {
        break missingId;
      }

      id = R.id.giv_select;
      GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
      if (givSelect == null) {
        break missingId;
      }

      id = R.id.iv_unfold;
      ImageView ivUnfold = ViewBindings.findChildViewById(rootView, id);
      if (ivUnfold == null) {
        break missingId;
      }

      id = R.id.ll_related_notes;
      LinearLayout llRelatedNotes = ViewBindings.findChildViewById(rootView, id);
      if (llRelatedNotes == null) {
        break missingId;
      }

      id = R.id.note_card_1;
      // The included card is found as a plain View under its include ID, then wrapped. If it is
      // absent, the break reports note_card_1.
      View noteCard1 = ViewBindings.findChildViewById(rootView, id);
      if (noteCard1 == null) {
        break missingId;
      }
      // Each card is bound right after its lookup, so note_card_1 is fully bound before
      // note_card_2 is searched.
      ItemNoteCardBinding binding_noteCard1 = ItemNoteCardBinding.bind(noteCard1);

      id = R.id.note_card_2;
      View noteCard2 = ViewBindings.findChildViewById(rootView, id);
      if (noteCard2 == null) {
        break missingId;
      }
      ItemNoteCardBinding binding_noteCard2 = ItemNoteCardBinding.bind(noteCard2);

      id = R.id.note_card_3;
      View noteCard3 = ViewBindings.findChildViewById(rootView, id);
      if (noteCard3 == null) {
        break missingId;
      }
      ItemNoteCardBinding binding_noteCard3 = ItemNoteCardBinding.bind(noteCard3);

      id = R.id.note_cards_container;
      ConstraintLayout noteCardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteCardsContainer == null) {
        break missingId;
      }

      id = R.id.round_layout;
      RoundConstraintLayout roundLayout = ViewBindings.findChildViewById(rootView, id);
      if (roundLayout == null) {
        break missingId;
      }

      id = R.id.shadow_layout;
      ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayout == null) {
        break missingId;
      }

      id = R.id.tv_related_notes;
      TextView tvRelatedNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvRelatedNotes == null) {
        break missingId;
      }

      // The three nested bindings are passed, not the raw card views. The root is cast to
      // ConstraintLayout, so any other root type throws ClassCastException here.
      return new ChatAnswerNoteCardLayoutBinding((ConstraintLayout) rootView, cardsAlphaContainer,
          givSelect, ivUnfold, llRelatedNotes, binding_noteCard1, binding_noteCard2,
          binding_noteCard3, noteCardsContainer, roundLayout, shadowLayout, tvRelatedNotes);
    }
    // Reached only through a break, so id names the child that was not found, whether it is a
    // plain view or an included card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
