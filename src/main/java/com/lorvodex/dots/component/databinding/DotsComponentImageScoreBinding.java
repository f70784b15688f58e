/*
 * Binds the dots_component_image_score layout: a FrameLayout root holding a score content group, a
 * placeholder group and their separators and texts, nine required children in all. inflate builds
 * the tree and calls bind. bind finds each child by id in a fixed order and builds the binding
 * only when every one exists; otherwise it throws naming the first missing id. Every method defers
 * to PatchProxy first when the proxy reports a supported result.
 */
package com.lorvodex.dots.component.databinding;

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

import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * {@link androidx.viewbinding.ViewBinding} for {@code dots_component_image_score}
 */
public class DotsComponentImageScoreBinding implements ViewBinding {
	@NonNull
	public final FrameLayout rootLayout;

	@NonNull
	public final LinearLayout scoreContentLayout;

	@NonNull
	public final LinearLayout scorePlaceholderLayout;

	/**
	 * Typed as plain View, like the next two placeholder fields and scoreSeparator, so these ids
	 * may be any widget class in the layout without failing bind's cast.
	 */
	@NonNull
	public final View placeholderSeparator;

	@NonNull
	public final View placeholderTextView;

	@NonNull
	public final View placeholderValueView;

	@NonNull
	public final View scoreSeparator;

	@NonNull
	public final TextView scoreSuffixText;

	@NonNull
	public final TextView scoreText;

	@NonNull
	public final TextView scoreValueText;

	/**
	 * Stores arguments without checks; non-null values are guaranteed only when the binding comes
	 * from bind.
	 */
	public DotsComponentImageScoreBinding(@NonNull FrameLayout rootLayout,
			@NonNull LinearLayout scoreContentLayout, @NonNull LinearLayout scorePlaceholderLayout,
			@NonNull View placeholderSeparator, @NonNull View placeholderTextView,
			@NonNull View placeholderValueView, @NonNull View scoreSeparator,
			@NonNull TextView scoreSuffixText, @NonNull TextView scoreText,
			@NonNull TextView scoreValueText) {
		this.rootLayout = rootLayout;
		this.scoreContentLayout = scoreContentLayout;
		this.scorePlaceholderLayout = scorePlaceholderLayout;
		this.placeholderSeparator = placeholderSeparator;
		this.placeholderTextView = placeholderTextView;
		this.placeholderValueView = placeholderValueView;
		this.scoreSeparator = scoreSeparator;
		this.scoreSuffixText = scoreSuffixText;
		this.scoreText = scoreText;
		this.scoreValueText = scoreValueText;
	}

	@NonNull
	public static DotsComponentImageScoreBinding bind(@NonNull View rootView) {
		PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DotsComponentImageScoreBinding.class, 99957);
		if (result.isSupported) {
			return (DotsComponentImageScoreBinding) result.result;
		}
		// Each required child is looked up in turn; the first missing one is reported below.
		int id;
		// Each failed lookup breaks out of this block past the return, so id still holds the id
		// that was not found.
		missingId: {
			id = R.id.score_content;
			// The lookup result is cast to LinearLayout, so a child with this id of a different
			// class throws ClassCastException instead of being reported as missing.
			LinearLayout scoreContentLayout = ViewBindings.findChildViewById(rootView, id);
			if (scoreContentLayout == null) {
				break missingId;
			}

			id = R.id.score_placeholder;
			LinearLayout scorePlaceholderLayout = ViewBindings.findChildViewById(rootView, id);
			if (scorePlaceholderLayout == null) {
				break missingId;
			}

			id = R.id.score_placeholder_separator;
			View placeholderSeparator = ViewBindings.findChildViewById(rootView, id);
			if (placeholderSeparator == null) {
				break missingId;
			}

			id = R.id.score_placeholder_text;
			View placeholderTextView = ViewBindings.findChildViewById(rootView, id);
			if (placeholderTextView == null) {
				break missingId;
			}

			id = R.id.score_placeholder_value;
			View placeholderValueView = ViewBindings.findChildViewById(rootView, id);
			if (placeholderValueView == null) {
				break missingId;
			}

			id = R.id.score_separator;
			View scoreSeparator = ViewBindings.findChildViewById(rootView, id);
			if (scoreSeparator == null) {
				break missingId;
			}

			id = R.id.score_suffix;
			TextView scoreSuffixText = ViewBindings.findChildViewById(rootView, id);
			if (scoreSuffixText == null) {
				break missingId;
			}

			id = R.id.score_text;
			TextView scoreText = ViewBindings.findChildViewById(rootView, id);
			if (scoreText == null) {
				break missingId;
			}

			id = R.id.score_value;
			TextView scoreValueText = ViewBindings.findChildViewById(rootView, id);
			if (scoreValueText == null) {
				break missingId;
			}

			// Reached only when all nine lookups succeed. The root must be a FrameLayout for this
			// cast to pass.
			return new DotsComponentImageScoreBinding((FrameLayout) rootView, scoreContentLayout, scorePlaceholderLayout, placeholderSeparator, placeholderTextView, placeholderValueView, scoreSeparator, scoreSuffixText, scoreText, scoreValueText);
		}
		// The full resource name goes into the message. For example, if score_suffix is absent,
		// the six earlier lookups pass and the message names the score_suffix entry, even if
		// score_text and score_value are missing too.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static DotsComponentImageScoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The boolean is boxed so the proxy can take it as an object.
		PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DotsComponentImageScoreBinding.class, 99955);
		if (result.isSupported) {
			return (DotsComponentImageScoreBinding) result.result;
		}
		// false makes the inflater return the score layout's own root for bind. When
		// attachToParent is true, the addView below then needs a non-null parent.
		View root = inflater.inflate(R.layout.dots_component_image_score, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public FrameLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, DotsComponentImageScoreBinding.class, 99950);
		if (result.isSupported) {
			return (FrameLayout) result.result;
		}
		// Returns the stored root unless the proxy supplied a supported result first.
		return rootLayout;
	}
}
