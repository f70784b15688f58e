/*
 * Audio effect object that carries a type code, an effect id and an effect name as public fields
 * on top of XavBaseObject.
 */
package com.lorvodex.library.videoedit.capture;

import com.lorvodex.library.videoedit.internal.XavBaseObject;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XavAudioFx extends XavBaseObject {

    /**
     * Pairs None with 0 and Other with 1; getValue returns that code.
     */
    public enum EffectType {
        None(0),
        Other(1);

        private int value;

        EffectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int mtype;
    public String mfxId;
    public String meffectName;

    public void setKeyValue(String key, float value) {

    }
    /**
     * Returns 0 for any key unless PatchProxy reports a supported replacement.
     */
    public float getKeyValue(String key) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(key, this, XavAudioFx.class, 58736);
        if(proxy.isSupported) {
            return (float) proxy.result;
        }

        return 0;
    }
}
