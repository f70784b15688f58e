/*
 * Light thread snapshot of id, name, priority and state, with a helper that turns a list of
 * snapshots into sorted one-line strings.
 */
package io.sentry.common.info;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class ThreadSimple {

    private long id;
    private String name;
    private String priority;
    private String state;

    public ThreadSimple(long id, String name, int priority, String state) {
        this.id = id;
        this.name = name;
        // Priority is kept as text, so 5 becomes "5".
        this.priority = String.valueOf(priority);
        this.state = state;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Sorts the caller's list in place
     * by ascending id before formatting.
     */
    public static List<String> listToString(List<ThreadSimple> list){
        if(list == null || list.isEmpty()){
            return null;
        }
        Collections.sort(list, (o1, o2) -> (int) (o1.id - o2.id));
        List<String> simpleList = new ArrayList<>();
        for(ThreadSimple simple:list){
            simpleList.add(simple.toString());
        }
        return simpleList;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPriority() {
        return priority;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString(){
        // Priority is left out: id 3, name main and state RUNNABLE give "id=[3]  name=[main]
        // state=[RUNNABLE]".
        return String.format("id=[%s]  name=[%s]  state=[%s]",this.id,this.name,this.state);
    }
}
