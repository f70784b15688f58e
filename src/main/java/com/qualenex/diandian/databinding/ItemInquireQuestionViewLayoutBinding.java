/*
 * Wraps the inflated item_inquire_question_view_layout and exposes its question TextView.
 * Inflating goes through the three-argument inflate, which always inflates unattached and adds the
 * root to the parent only on request, and then through bind. bind can also be called on a root
 * that was inflated elsewhere. The root must be a FrameLayout, or the cast in bind throws
 * ClassCastException.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.item_inquire_question_view_layout: one suggested question.
 */
public final class ItemInquireQuestionViewLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView questionText;

  public ItemInquireQuestionViewLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView questionText) {
    this.rootView = rootView;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInquireQuestionViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInquireQuestionViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inquire_question_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInquireQuestionViewLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up. When the break leaves the labelled block, the exception can
    // then name the view that was not found, as a resource name of the form
    // package:id/question_text.
    int id;
    missingId: {
      id = R.id.question_text;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      return new ItemInquireQuestionViewLayoutBinding((FrameLayout) rootView, questionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
