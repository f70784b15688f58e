package focus;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.internal.ViewUtils;

public final class FocusKeyboardHelper<S> {
    /**
     * Sets up keyboard focus handling between multiple EditText fields.
     * Ensures keyboard stays visible when switching between fields within the same group,
     * and hides it when focus moves to fields outside the group.
     *
     * @param editTexts EditText views to manage focus for
     */
    public static void setupFocusKeyboardHandling(@NonNull EditText... editTexts) {

        // An empty group gets no listener and avoids indexing editTexts[0].
        if (editTexts.length == 0) return;

        // One listener checks the whole group, so moving between its fields keeps the keyboard
        // shown.
        View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
            // Check if any of the edit texts in this group has focus
            boolean anyFocused = false;
            for (EditText editText : editTexts) {
                if (editText.hasFocus()) {
                    anyFocused = true;
                    break;
                }
            }
            // Only hide keyboard if none of the edit texts in this group have focus
            if (!anyFocused) {
                // Hides the keyboard using the view whose focus changed.
                ViewUtils.hideKeyboard(v);
            }
        };

        // Set the same listener for all edit texts
        for (EditText editText : editTexts) {
            // This replaces any focus listener already set on these fields.
            editText.setOnFocusChangeListener(focusListener);
        }

        // Request focus on the first edit text and show the keyboard
        ViewUtils.requestFocusAndShowKeyboard(editTexts[0]);
    }
}
