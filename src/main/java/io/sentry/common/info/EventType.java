/*
 * Fixed set of event kinds, each tied to the lower-camel string used in the eventType field of
 * events, with a reverse lookup from that string.
 */
package io.sentry.common.info;

import androidx.annotation.Keep;

@Keep
public enum EventType {
    JAVA("java"),
    ANR("anr"),
    NATIVE("native"),
    JAVA_CUSTOM("javaCustom"),
    SLOW_METHOD("slowMethod"),
    MEMORY("memory"),
    FD_LEAK("fdLeak"),
    GWP_ASAN("gwpAsan"),
    CORE_DUMP("coreDump"),
    UNKNOWN("unknown");

    private String name;

    EventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares the name against each kind in turn with case-sensitive equals. Null or any
     * unmatched string falls through to UNKNOWN, so "anr" gives ANR but "ANR" gives UNKNOWN.
     */
    public static EventType getEventTypeByName(String name){
        if(JAVA.getName().equals(name)){
            return JAVA;
        }
        if(ANR.getName().equals(name)){
            return ANR;
        }
        if(NATIVE.getName().equals(name)){
            return NATIVE;
        }
        if(JAVA_CUSTOM.getName().equals(name)){
            return JAVA_CUSTOM;
        }
        if(SLOW_METHOD.getName().equals(name)){
            return SLOW_METHOD;
        }
        if(MEMORY.getName().equals(name)){
            return MEMORY;
        }
        if(FD_LEAK.getName().equals(name)){
            return FD_LEAK;
        }
        if(GWP_ASAN.getName().equals(name)){
            return GWP_ASAN;
        }
        if(CORE_DUMP.getName().equals(name)){
            return CORE_DUMP;
        }
        return UNKNOWN;
    }
}
