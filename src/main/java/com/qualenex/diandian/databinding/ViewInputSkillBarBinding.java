/*
 * Gives the input skill bar a ViewBinding whose getRoot returns the public rootView field, or a
 * PatchProxy substitute result when one is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewInputSkillBarBinding implements ViewBinding {
    /**
     * Non-final and assigned from outside the class; getRoot hands back its current value.
     */
    @NonNull
    public View rootView;

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewInputSkillBarBinding.class, 87303);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        return rootView;
    }
}
