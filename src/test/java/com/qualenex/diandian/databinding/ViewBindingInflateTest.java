package com.qualenex.diandian.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingInflateTest {
    /** Every view binding of the app's UI kit in the build inflates its layout and finds its views. */
    @Test
    public void everyBindingInTheBuildInflatesItsLayout() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        ClassLoader loader = getClass().getClassLoader();
        String pkg = "com/qualenex/diandian/";
        File root = new File(loader.getResource(pkg + "databinding/ItemDividerViewLayoutBinding.class").toURI())
                .getParentFile().getParentFile();
        List<File> files = new ArrayList<>();
        collect(root, files);
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (File file : files) {
            String path = file.getPath().substring(root.getPath().length() + 1);
            Class<?> type = Class.forName((pkg + path).replace(File.separatorChar, '.').replace('/', '.')
                    .replaceAll("\\.class$", ""), false, loader);
            if (!ViewBinding.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
                continue;
            }
            count++;
            try {
                ViewBinding binding;
                try {
                    binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                } catch (NoSuchMethodException mergeRoot) {
                    binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, new FrameLayout(activity));
                }
                assertNotNull(binding.getRoot());
            } catch (InvocationTargetException e) {
                failures.add(type.getSimpleName() + ": " + e.getCause());
            }
        }
        assertTrue("no binding found under " + root, count > 100);
        assertTrue(failures.size() + " of " + count + " failed: " + failures, failures.isEmpty());
    }

    private static void collect(File dir, List<File> out) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                collect(file, out);
            } else if (file.getParentFile().getName().equals("databinding") && file.getName().endsWith("Binding.class")) {
                out.add(file);
            }
        }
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
