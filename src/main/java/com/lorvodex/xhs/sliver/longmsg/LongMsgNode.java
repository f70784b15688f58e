/*
 * Holds one long-running message: its timing fields and a list of stack samples, where consecutive
 * identical stacks are merged into one item with a widened end time. buildSystraceData turns the
 * samples into push and POP events timed in nanoseconds from startUptime. It then hands that text
 * to StackWrapper and rebuilds the frame strings of the result as StackTraceElements, together
 * with the result's duration. clone, toJson and toStackString export the node, and clone and
 * toJson fill in the elapsed time for a message still running.
 */
package com.lorvodex.xhs.sliver.longmsg;

import android.os.SystemClock;

import com.lorvodex.xhs.sliver.StackData;
import com.lorvodex.xhs.sliver.StackWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongMsgNode {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public long startTimeMillis;
    public long startUptime;
    public long wallDuration; // 耗时
    public long cpuDuration; // 耗时
    public boolean dispatching; // 标记是否还得更新
    public LongMsgNode next;
    public List<StackItem> stackItems = new ArrayList<>();
    public StackItem lastItem;
    public String msgName;
    public long extra;
    /**
     * Matches LongMsgDispatch.pendingToken while its message runs; clone does not copy it.
     */
    public long token;
    public long cpuStart;

    public LongMsgNode() {
    }

    /**
     * Prepares a pooled node for reuse; startTimeMillis, token and cpuStart are not cleared here.
     */
    public void reset() {
        startUptime = 0;
        extra = 0;
        wallDuration = 0;
        cpuDuration = 0;
        lastItem = null;
        stackItems.clear();
        next = null;
        msgName = "";
        dispatching = false;
    }

    public void addStackItem(StackItem item) {
        if (item == null) return;

        StackTraceElement[] newTrace = item.stackTrace;
        // Samples without a stack, such as those past the capture cap, are dropped.
        if (newTrace == null || newTrace.length == 0) return;

        if (lastItem == null) {
            stackItems.add(item);
            lastItem = item;
            return;
        }

        StackTraceElement[] lastTrace = lastItem.stackTrace;
        // Frames are compared one by one only when the lengths match; any change in length counts
        // as a new stack.
        if (newTrace.length == lastTrace.length) {
            int len = newTrace.length;
            boolean differ = false;
            for (int i = 0; i < len; i++) {
                if (!isSameElement(newTrace[i], lastTrace[i])) {
                    differ = true;
                    break;
                }
            }

            // Sampling A, A, B gives two items: the second A only moves the first item's end time.
            if (differ) {
                stackItems.add(item);
                lastItem = item;
            }
            // 相同：只更新时间（结束时间能包含这段区间）
            lastItem.setEndWallTime(item.getEndWallTime());
        } else {
            // 不同直接添加
            stackItems.add(item);
            lastItem = item;
        }
    }


    @Override
    public LongMsgNode clone() {
        LongMsgNode copy = new LongMsgNode();
        // addAll copies references, so the copy shares its StackItem objects with this node.
        copy.stackItems.addAll(stackItems);
        copy.startTimeMillis = startTimeMillis;
        copy.startUptime = startUptime;
        copy.extra = extra;
        copy.wallDuration = wallDuration;
        // A zero wallDuration means endMessage has not run; the copy reports the time elapsed so
        // far and is marked dispatching.
        if (copy.wallDuration == 0) {
            copy.wallDuration = SystemClock.uptimeMillis() - startUptime;
            copy.dispatching = true;
        }
        copy.cpuDuration = cpuDuration;
        copy.msgName = msgName;
        return copy;
    }

    /**
     * result[0] -> 转换后的字符串
     * result[1] -> 调用堆栈的StackTraceElement
     * result[2] -> 函数执行耗时
     */
    public Object[] buildSystraceData() {
        // Output lines look like 1200000000:com.Foo.bar(42) for a pushed frame and 1200000000:POP
        // for a popped one; endSize counts the frames currently open.
        StringBuilder sb = new StringBuilder();
        long startTime = startUptime;
        List<StackItem> items = this.stackItems;
        int startLen = items.size();

        int endSize = 0;
        int startStackLen;
        int endStackLen;

        StackItem prevItem = null;

        for (int currentOutterIndex = 0; currentOutterIndex < startLen; currentOutterIndex++) {
            StackItem currentItem = items.get(currentOutterIndex);

            // Event time in nanoseconds from the message start: a sample starting 1200 ms after
            // startUptime is stamped 1200000000.
            long cost = (currentItem.startWallTime - startTime) * 1000000;
            StackTraceElement[] currentStackTrace = currentItem.stackTrace;

            if (currentStackTrace == null) continue;

            startStackLen = currentStackTrace.length;
            StackTraceElement[] prevStackTrace = null;
            if (prevItem != null) {
                prevStackTrace = prevItem.stackTrace;
                endStackLen = prevStackTrace.length;
            } else {
                // First usable sample: pushes every frame from the outermost (last index) to the
                // innermost, all at this sample's start time.
                int currentInnerIndex = startStackLen - 1;
                while (currentInnerIndex >= 0) {
                    StackTraceElement element = currentStackTrace[currentInnerIndex];
                    sb.append(cost)
                            .append(":").append(element.getClassName()).append(".").
                            append(element.getMethodName()).append("(").append(element.getLineNumber()).append(")").append("\n");
                    endSize++;
                    currentInnerIndex--;
                }

                // If this is also the last sample, every frame is closed at its end time.
                if (currentOutterIndex == startLen - 1 && endSize > 0) {
                    cost = (currentItem.getEndWallTime() - startTime) * 1000000;
                    for (int i = 0; i < endSize; i++) {
                        sb.append(cost).append(":").append("POP").append("\n");
                    }

                    // 处理完栈顶后重置endSize
                    endSize = 0;
                }

                prevItem = currentItem;
                continue;
            }

            int currentInnerStart = 0;
            int currentStackTopIndex = 0;

            // Walks both stacks from the outermost frame. Shared frames emit nothing; at the first
            // difference, all deeper old frames are popped and all deeper new ones are pushed.
            while (currentStackTopIndex < endStackLen || currentInnerStart < startStackLen) {
                if (currentStackTopIndex < endStackLen && currentInnerStart < startStackLen) {
                    StackTraceElement e1 = prevStackTrace[endStackLen - currentStackTopIndex - 1];
                    StackTraceElement e2 = currentStackTrace[startStackLen - currentInnerStart - 1];
                    if (!isSameElement(e1, e2)) {
                        // For an old stack [c, b, a] and a new one [d, a], a matches, then b and c
                        // are popped and d is pushed, leaving two open frames.
                        while (currentStackTopIndex < endStackLen) {
                            currentStackTopIndex++;
                            sb.append(cost).append(":").append("POP").append("\n");
                            endSize--;
                        }
                        while (currentInnerStart < startStackLen) {
                            StackTraceElement element = currentStackTrace[startStackLen - currentInnerStart - 1];
                            sb.append(cost)
                                    .append(":").append(element.getClassName()).append(".").
                                    append(element.getMethodName()).append("(").append(element.getLineNumber()).append(")").append("\n");
                            endSize++;
                            currentInnerStart++;
                        }
                    } else {
                        currentStackTopIndex++;
                        currentInnerStart++;
                    }
                } else if (currentStackTopIndex < endStackLen) {
                    while (currentStackTopIndex < endStackLen) {
                        currentStackTopIndex++;
                        sb.append(cost).append(":").append("POP").append("\n");
                        endSize--;
                    }
                } else if (currentInnerStart < startStackLen) {
                    while (currentInnerStart < startStackLen) {
                        StackTraceElement element = currentStackTrace[startStackLen - currentInnerStart - 1];
                        sb.append(cost)
                                .append(":").append(element.getClassName()).append(".").
                                append(element.getMethodName()).append("(").append(element.getLineNumber()).append(")").append("\n");
                        endSize++;
                        currentInnerStart++;
                    }
                }
            }

            // After the last sample, every frame still open is popped at that sample's end time.
            if (currentOutterIndex == startLen - 1 && endSize > 0) {
                cost = (currentItem.getEndWallTime() - startTime) * 1000000;
                for (int i = 0; i < endSize; i++) {
                    sb.append(cost).append(":").append("POP").append("\n");
                }

                // 处理完栈顶后重置endSize
                endSize = 0;
            }

            prevItem = currentItem;
        }

        String text = sb.toString();
        StackTraceElement[] elements = null;
        long cost = 0;
        try {
            StackData stackData = new StackWrapper(true).calMaxCostStack(text, 0);

            // Elements are built only from a positive duration with at least one frame string;
            // otherwise elements stay null and cost stays 0.
            if (stackData != null && stackData.durationMs > 0 && stackData.elements != null && stackData.elements.size() > 0) {
                int stackCount = stackData.elements.size();
                elements = new StackTraceElement[stackCount];
                cost = stackData.durationMs;

                int i = 0;
                for (String element : stackData.elements) {
                    // Each string is split as class.method(line) at the last dot and the first
                    // parentheses; strings missing any of these parts are skipped.
                    int classNameIndex = element.lastIndexOf(".");
                    int methodNameIndex = element.indexOf("(");
                    int lineNumberIndex = element.indexOf(")");
                    if (classNameIndex == -1 || methodNameIndex == -1 || lineNumberIndex == -1)
                        continue;

                    String className = element.substring(0, classNameIndex);
                    String methodName = element.substring(classNameIndex + 1, methodNameIndex);
                    String lineNumber = element.substring(methodNameIndex + 1, lineNumberIndex);
                    // The class name doubles as the file name. A non-numeric line throws, and the
                    // catch below returns whatever was built so far.
                    StackTraceElement stackElement = new StackTraceElement(className, methodName, className, Integer.valueOf(lineNumber));
                    // Filled from the end backwards, so the first string becomes the last element;
                    // skipped strings leave null slots at the front.
                    elements[stackCount - i - 1] = stackElement;
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Object[]{text, elements, cost};
    }

    public final boolean isSameElement(StackTraceElement e1, StackTraceElement e2) {
        if (e1 == null || e2 == null) {
            return false;
        }

        if (e1.equals(e2)) {
            return true;
        }

        // Frames also match when class and method agree and either line number is 0.
        return e1.getClassName().equals(e2.getClassName())
                && e1.getMethodName().equals(e2.getMethodName())
                && (e1.getLineNumber() == 0 || e2.getLineNumber() == 0);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", dateFormat.format(new Date(startTimeMillis)));
        jsonObject.put("startTime", startTimeMillis);
        // Unlike clone, this writes the elapsed time into the node itself, so later toJson calls
        // keep that value instead of recomputing it.
        if (wallDuration == 0) {
            wallDuration = SystemClock.uptimeMillis() - startUptime;
            dispatching = true;
        }
        if (dispatching) {
            jsonObject.put("isDispatching", true);
        }
        jsonObject.put("wallDuration", wallDuration);
        jsonObject.put("cpuDuration", cpuDuration);
        jsonObject.put("x", msgName);

        JSONArray jsonArray = new JSONArray();
        long lastDumpTime = 0;
        // Each item is serialized with the previous item's end time, and with 0 for the first.
        for (int i = 0; i < stackItems.size(); i++) {
            StackItem item = stackItems.get(i);
            jsonArray.put(item.toJson(lastDumpTime));
            lastDumpTime = item.getEndWallTime();
        }
        jsonObject.put("elements", jsonArray);

        return jsonObject;
    }

    /**
     * Plain-text dump: for each item, a numbered header, the item's JSON and then its frames one
     * per line in array order.
     */
    public String toStackString() throws JSONException {
        StringBuilder sb = new StringBuilder();

        List<StackItem> items = stackItems;
        int len = items.size();
        int index = 0;
        while (index < len) {
            StackItem item = items.get(index);
            sb.append("Stack No.").append(index).append("\n");
            sb.append("Stack info:").append("\n");

            // Every item is serialized with 0 here, unlike in toJson.
            sb.append(item.toJson(0).toString()).append("\n");

            StackTraceElement[] elements = item.stackTrace;
            if (elements != null) {
                for (StackTraceElement element : elements) {
                    sb.append(element.toString()).append("\n");
                }
                sb.append("\n");
            }

            index++;
        }

        return sb.toString();
    }
}
