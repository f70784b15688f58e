package com.qualenex.diandian.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingInflateTest {
    @Test
    public void bindingsInflateTheirLayoutsAndFindEveryView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);

        DialogObservationListBottomSheetBinding sheet =
                DialogObservationListBottomSheetBinding.inflate(inflater, parent, true);
        assertEquals(1, parent.getChildCount());
        assertTrue(sheet.getRoot() == parent.getChildAt(0));
        assertNotNull(sheet.recyclerView);
        assertNotNull(sheet.loadingLayout);

        ActivityVerifyCodeBinding verify = ActivityVerifyCodeBinding.inflate(inflater);
        verify.codeInputSix.setText("7");
        assertEquals("7", verify.codeInputSix.getText().toString());
        assertTrue(verify.codeInputOne != verify.codeInputSix);
    }

    @Test
    public void everyViewBindingInTheBuildInflatesItsLayout() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        File dir = new File(getClass().getResource("ActivityVerifyCodeBinding.class").toURI()).getParentFile();
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (String name : dir.list()) {
            if (!name.endsWith("Binding.class")) continue;
            Class<?> type = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
            if (Modifier.isAbstract(type.getModifiers())) continue;
            Method inflate;
            try {
                inflate = type.getMethod("inflate", LayoutInflater.class);
            } catch (NoSuchMethodException bindOnly) {
                continue;
            }
            try {
                Object binding = inflate.invoke(null, inflater);
                Object root = type.getMethod("getRoot").invoke(binding);
                assertNotNull(root);
                Object again = type.getMethod("bind", android.view.View.class).invoke(null, root);
                assertSame(root, type.getMethod("getRoot").invoke(again));
                inflated++;
            } catch (Throwable e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failed.add(type.getSimpleName() + ": " + cause);
            }
        }
        assertTrue(failed.size() + " bindings failed:\n" + String.join("\n", failed), failed.isEmpty());
        assertTrue(inflated > 100);
    }

    @Test
    public void bindOnAViewWithoutTheIdsNamesTheMissingOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        try {
            ItemDividerViewLayoutBinding.bind(new FrameLayout(activity));
            fail("bind must not succeed without content_text");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("id/content_text"));
        }
    }
}
