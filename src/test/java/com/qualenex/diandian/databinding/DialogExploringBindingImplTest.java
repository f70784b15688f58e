/*
 * Inflates dialog_exploring directly, wraps it in DialogExploringBindingImpl with a null
 * component, and checks the background drawables the binding sets. The tag is read before
 * executePendingBindings and the backgrounds after it.
 */
package com.qualenex.diandian.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.qualenex.diandian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogExploringBindingImplTest {
    @Test
    public void inflatedLayoutGetsItsRoundedBackgroundsBound() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_exploring, null, false);

        // The root is passed in already inflated, and the binding must hand that same view back
        // from getRoot().
        DialogExploringBindingImpl binding = new DialogExploringBindingImpl(null, root);
        assertTrue(binding.getRoot() == root);
        assertNull(binding.tvHint.getTag());

        // After this call tvHint and tvQueryOne carry GradientDrawables whose solid colour equals
        // the colour resources main_input_bg and item_query_bg.
        binding.executePendingBindings();
        Drawable hint = binding.tvHint.getBackground();
        assertTrue(hint instanceof GradientDrawable);
        assertEquals(activity.getColor(R.color.main_input_bg),
                ((GradientDrawable) hint).getColor().getDefaultColor());
        Drawable query = binding.tvQueryOne.getBackground();
        // The cast is unchecked, so a background of another type fails with a ClassCastException
        // rather than an assertion message.
        assertEquals(activity.getColor(R.color.item_query_bg),
                ((GradientDrawable) query).getColor().getDefaultColor());
    }
}
