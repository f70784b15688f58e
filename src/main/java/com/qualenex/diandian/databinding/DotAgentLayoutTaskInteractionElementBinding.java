/*
 * Holds a DotsTaskInteractionBarView root, which getRoot returns unless PatchProxy reports
 * isSupported and supplies its own result.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.DotsTaskInteractionBarView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 互动元素布局绑定类
 */
public class DotAgentLayoutTaskInteractionElementBinding implements ViewBinding {
    /**
     * Neither a constructor nor a bind method assigns this field, so it is null until a caller
     * sets it, despite the NonNull annotation.
     */
    @NonNull
    public DotsTaskInteractionBarView rootView;

    @Override
    @NonNull
    public DotsTaskInteractionBarView getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotAgentLayoutTaskInteractionElementBinding.class, 88382);
        if (result.isSupported) {
            return (DotsTaskInteractionBarView) result.result;
        }
        return rootView;
    }
}
