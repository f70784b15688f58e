/*
 * Forwards thread and chip boost requests to the Burst and ArtThread singletons, converting
 * arguments on the way. Each method first asks PatchProxy, under its own fixed id, for a
 * replacement result and returns that cast result if there is one. Otherwise the Burst calls get
 * the int thread id or level as a decimal String plus false. The three start calls pass an extra
 * 500 that their End partners lack, and the two read calls hand the raw int to ArtThread.
 */
package com.lorvodex.library.videoedit.internal;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.rocketboost.Burst;
import com.lorvodex.rocketboost.optimize.artvm.ArtThread;

@Keep
public class REBoost {

    public boolean bindCpuCore(int tid, int coreId) {
        // The boxed arguments, this and the class go to PatchProxy with the id for this method;
        // when isSupported is true the delegation below never runs.
        PatchProxyResult proxy = PatchProxy.proxy2Para(Integer.valueOf(tid), Integer.valueOf(coreId), this, REBoost.class, 60009);
        if(proxy.isSupported){
            return ((Boolean) proxy.result).booleanValue();
        }
        // The tid goes over as its decimal text, for example 1234 becomes "1234", and the boolean
        // from Burst is returned unchanged.
        return Burst.INSTANCE.bindCpuCore(String.valueOf(tid), false, coreId, 500);
    }

    public boolean bindCpuCoreEnd(int tid, int coreId) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(Integer.valueOf(tid), Integer.valueOf(coreId), this, REBoost.class, 60012);
        if(proxy.isSupported){
            return ((Boolean) proxy.result).booleanValue();
        }
        return Burst.INSTANCE.bindCpuCoreEnd(String.valueOf(tid), false, coreId);
    }

    public boolean burstAllSoc(int level) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(Integer.valueOf(level), this, REBoost.class, 60006);
        if(proxy.isSupported){
            return ((Boolean) proxy.result).booleanValue();
        }
        return Burst.INSTANCE.burstAllSoc(String.valueOf(level), false, 500, 0);
    }

    public boolean burstAllSocEnd(int level) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(Integer.valueOf(level), this, REBoost.class, 60008);
        if(proxy.isSupported){
            return ((Boolean) proxy.result).booleanValue();
        }
        return Burst.INSTANCE.burstAllSocEnd(String.valueOf(level), false);
    }

    public boolean burstThreadPriority(int tid, int priority) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(Integer.valueOf(tid), Integer.valueOf(priority), this, REBoost.class, 60014);
        if(proxy.isSupported){
            return ((Boolean) proxy.result).booleanValue();
        }
        return Burst.INSTANCE.burstThreadPriority(String.valueOf(tid), false, priority, 500);
    }

    public boolean burstThreadPriorityEnd(int tid, int priority) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(Integer.valueOf(tid), Integer.valueOf(priority), this, REBoost.class, 60017);
        if(proxy.isSupported){
            return ((Boolean) proxy.result).booleanValue();
        }
        return Burst.INSTANCE.burstThreadPriorityEnd(String.valueOf(tid), false, priority);
    }

    /**
     * Returns the array ArtThread reports for the thread id, with no check in this class.
     */
    public int[] getCpuAffinity(int tid) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(Integer.valueOf(tid), this, REBoost.class, 60018);
        if(proxy.isSupported){
            return (int[]) proxy.result;
        }
        return ArtThread.INSTANCE.getCpuAffinity(tid);
    }

    public int getNice(int tid) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(Integer.valueOf(tid), this, REBoost.class, 60019);
        if(proxy.isSupported){
            return ((Integer) proxy.result).intValue();
        }
        return ArtThread.INSTANCE.getNice(tid);
    }
}
