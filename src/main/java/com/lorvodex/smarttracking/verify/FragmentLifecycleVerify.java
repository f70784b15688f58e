/*
 * Tracks which fragment pages are shown right now and reports a verification failure through the
 * stored IPageViewCallback when more than one is shown at once, or when too many are still shown
 * as their activity stops. onFragmentShow and onFragmentHide add page names to a shared set and
 * remove them. The public methods are synchronized on the class, so changes to the set and checks
 * on it never interleave. Failures are dropped until init stores a callback.
 */
package com.lorvodex.smarttracking.verify;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;

import java.util.HashSet;
import java.util.Set;

@Keep
public class FragmentLifecycleVerify {

    /**
     * 存放Fragment页面show状态的集合。
     */
    private static final Set<String> FRAGMENT_SHOW_SET = new HashSet<>();

    private static IPageViewCallback pageViewCallback;

    public static void init(IPageViewCallback pageViewCallback) {
        if (PatchProxy.proxyVoid1Para(pageViewCallback, null, FragmentLifecycleVerify.class, 6619)) {
            return;
        }
        FragmentLifecycleVerify.pageViewCallback = pageViewCallback;
    }

    public static synchronized void onFragmentShow(String fragmentName) {
        if (PatchProxy.proxyVoid1Para(fragmentName, null, FragmentLifecycleVerify.class, 6620)) {
            return;
        }
        FRAGMENT_SHOW_SET.add(fragmentName);
        // The set ignores duplicates, so showing the same name again does not count twice; showing
        // "A#x" and then "B#y" without hiding A gives a size of 2 and a failure that lists both
        // names.
        if (FRAGMENT_SHOW_SET.size() > 1) {
            verifyFail("页面实现不规范：多个Fragment处于show状态【\nFragment:%s\n】", FRAGMENT_SHOW_SET);
        }
    }

    public static synchronized void onFragmentHide(String fragmentName) {
        if (PatchProxy.proxyVoid1Para(fragmentName, null, FragmentLifecycleVerify.class, 6621)) {
            return;
        }
        FRAGMENT_SHOW_SET.remove(fragmentName);
    }

    public static synchronized void onActivityStopped(boolean isFinishing) {
        if (PatchProxy.proxyVoid1Para(new Boolean(isFinishing), null, FragmentLifecycleVerify.class, 6623)) {
            return;
        }
        // A finishing activity may leave no fragment shown, while any other stopped activity may
        // leave one; two shown names fail in both cases.
        int maxShowCount = isFinishing ? 0 : 1;
        if (FRAGMENT_SHOW_SET.size() > maxShowCount) {
            verifyFail("页面实现不规范：Fragment的生命周期未跟随Activity【\nFragment:%s\n】", FRAGMENT_SHOW_SET);
        }
    }

    private static void verifyFail(String format, Object... args) {
        if (PatchProxy.proxyVoid2Para(format, args, null, FragmentLifecycleVerify.class, 6627)) {
            return;
        }
        if (pageViewCallback != null) {
            PageViewVerifyException exception = new PageViewVerifyException(String.format(format, args));
            pageViewCallback.onVerifyFail(exception);
        }
    }

}
