/*
 * Runs Component.init with a default Config under Robolectric, then checks the router's state and
 * two navigations that fail. After init, the route tags include host, and ComponentActivityStack
 * reports a newly built activity as the top one. A url that no table routes must reach onError
 * with NOT_FOUND_ROUTER, and a navigation given only a path must leave no disposable behind.
 */
package com.lorvodex.component.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lorvodex.component.Component;
import com.lorvodex.component.ComponentActivityStack;
import com.lorvodex.component.Config;
import com.lorvodex.component.impl.data.RouterCancelResult;
import com.lorvodex.component.impl.data.RouterErrorCode;
import com.lorvodex.component.impl.data.RouterErrorResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Component router: init as the application does it (registers the host route table), then a navigation to a url no table routes. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void initTracksActivitiesAndUnknownRouteFails() {
        Application app = RuntimeEnvironment.getApplication();
        Component.init(false, Config.newBuilder(app).build());
        assertTrue(RouterCenter.INSTANCE.getRouterTags().contains("host"));
        // setup() takes the activity through its creation steps, which is when the stack is
        // expected to record it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ComponentActivityStack.INSTANCE.getTopActivity());

        List<RouterErrorResult> errors = new ArrayList<>();
        // The error is read from the list right after subscribe, so the callback is expected to
        // have run before subscribe returns.
        Router.newNavigator(activity).fromUrl("demo://nowhere/page").subscribe(new BiCallback<Context, RouterResult>() {
            @Override public void onSuccess(Context source, RouterResult result) { }
            @Override public void onError(RouterErrorResult errorResult) { errors.add(errorResult); }
            @Override public void onCancel(RouterCancelResult cancelResult) { }
        });
        assertEquals(RouterErrorCode.NOT_FOUND_ROUTER, errors.get(0).getErrorCode());

        Router.newNavigator(activity).path("no/scheme").navigate();
        assertEquals(0, Router.INSTANCE.disposables().size());
    }
}
