/*
 * Static front for one shared ISliver: callers assign sliver, then start, cancel and
 * getStackElements forward to it. While it is unassigned they do nothing or return null.
 */
package com.lorvodex.xhs.sliver;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SliverManager {
    public static ISliver sliver;

    /**
     * Blocks only start; cancel and getStackElements still forward when it is set.
     */
    public static boolean disabled;

    public static void start(){
        if (PatchProxy.proxyVoid0Para(null, SliverManager.class, 22917)) {
            return;
        }
        if(disabled){
            return;
        }
        if(sliver !=null) {
            sliver.start();
        }
    }

    public static void cancel(){
        if (PatchProxy.proxyVoid0Para(null, SliverManager.class, 22919)) {
            return;
        }
        if(sliver ==null){
            return;
        }
        sliver.cancel();
    }


    public static StackTraceElement[] getStackElements(){
        PatchProxyResult result = PatchProxy.proxy0Para(null, SliverManager.class, 22924);
        if (result.isSupported) {
            return (StackTraceElement[]) result.result;
        }
        if(sliver ==null){
            return null;
        }
        return sliver.getStackElements();
    }


}
