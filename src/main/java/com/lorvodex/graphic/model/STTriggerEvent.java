/*
 * Mutable record of a trigger event: appear flag, module id, trigger value and trigger type. Only
 * isAppear and setAppear route through PatchProxy; the other accessors read and write fields
 * directly.
 */
package com.lorvodex.graphic.model;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class STTriggerEvent {
    /**
     * 触发消失和触发出现，true为出现，false为消失
     */
    private boolean isAppear;


    private int moduleId;

    private long trigger;

    private int triggerType;

    public int getModuleId() {
        return moduleId;
    }

    public long getTrigger() {
        return trigger;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public boolean isAppear() {
        // When the patch result is supported, its result is cast to Boolean and unboxed in place
        // of the field, so a null result would throw.
        PatchProxyResult localPatch = PatchProxy.proxy0Para(this, STTriggerEvent.class, 34293);
        if (localPatch.isSupported) {
            return (Boolean) localPatch.result;
        }
        return isAppear;
    }

    public void setAppear(boolean isAppear){
        // The flag is boxed for PatchProxy; a true return skips the assignment, leaving the old
        // value.
        if (PatchProxy.proxyVoid1Para(new Boolean(isAppear), this, STTriggerEvent.class, 34294)) {
            return;
        }
        this.isAppear = isAppear;
    }

    public void setModuleId(int moduleId){
        this.moduleId = moduleId;
    }

    public void setTrigger(long trigger){
        this.trigger = trigger;
    }

    public void setTriggerType(int triggerType){
        this.triggerType = triggerType;
    }
}
