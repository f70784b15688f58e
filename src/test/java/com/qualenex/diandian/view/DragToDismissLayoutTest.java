/*
 * Drives DragToDismissLayout with made-up touch gestures to check its dismiss threshold. The
 * layout is measured and laid out at 400 by 800, given a single content view in FLY_OUT mode, and
 * given a listener that counts dismissals. A 60-pixel drag down must spring back without
 * dismissing, while a 400-pixel drag must dismiss once.
 */
package com.qualenex.diandian.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DragToDismissLayoutTest {
    /**
     * Sends a down at y 100, a move to toY 400 ms later and an up 800 ms later. It then runs the
     * main looper for one second, so any spring-back or fly-out animation finishes before the
     * caller checks the result.
     */
    private static void drag(DragToDismissLayout layout, float toY) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100f, toY, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100f, toY, 0);
        layout.dispatchTouchEvent(down);
        layout.dispatchTouchEvent(move);
        layout.dispatchTouchEvent(up);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void onlyALongDragDismissesAndAShortOneSpringsBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DragToDismissLayout layout = new DragToDismissLayout(activity);
        View content = new View(activity);
        layout.addView(content);
        // The layout gets a real 400 by 800 size before any touch reaches it.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 800);
        AtomicInteger dismissed = new AtomicInteger();
        layout.setContent(Collections.singletonList(content), null, null, Collections.emptyList(),
                DragToDismissLayout.DismissMode.FLY_OUT);
        // The listener is a Kotlin function type returning Unit, so the Java lambda has to return
        // Unit.INSTANCE.
        layout.setOnDismissListener(() -> { dismissed.incrementAndGet(); return kotlin.Unit.INSTANCE; });

        // 160 minus the down at 100 is a 60-pixel drag. A translation back at 0 shows that the
        // content sprang back.
        drag(layout, 160f);
        assertEquals(0, dismissed.get());
        assertEquals(0f, content.getTranslationY(), 0.01f);

        // 500 minus 100 is a 400-pixel drag, half of the 800-pixel height, and this one must
        // dismiss exactly once.
        drag(layout, 500f);
        assertEquals(1, dismissed.get());
    }
}
