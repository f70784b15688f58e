/*
 * Mutable record of one reported event, gathering device, app, session, process, log, thread,
 * memory and error data in public fields that callers fill in directly. Tags are the only state
 * with behaviour: the map starts null and is created on the first addTag or addTags call, so
 * readers must handle a null tags map when neither was called. The nested ErrorInfo and
 * outerErrorInfoList hold the error details themselves.
 */
package io.sentry.common.info;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class EventInfo {
    public String deviceId;
    public String eventId;
    public String eventType;
    public String dsn;
    public String rnResourcesInfo;
    public String customEventSampleKey;
    public boolean recordNew;

    public long startTime;
    public long crashTime;
    public String sdkVersion;
    public String sessionId;
    public String userId;
    public String userName;
    public String appId;
    public String appVersionName;
    public int appVersionCode;
    public int appUpdateVersionCode;
    public String appBuildId;
    public String channel;
    /**
     * Boxed Boolean, so null means the state was not recorded, which is distinct from false.
     */
    public Boolean isOnline;//是否联网
    public String networkType;//联网的网络类型
    public boolean isRooted;
    /**
     * Boxed like isOnline, so null means unknown rather than background.
     */
    public Boolean inForeground;//是否在前台
    public ErrorInfo errorInfo;
    public String launchInfo;
    public String firstServiceMessage;
    public long firstServiceMessageWhen;
    public long messageDelay;
    public String pendingMessage;
    public String dispatchMsgs;
    public String queueMessages;
    public String processSummary;
    public String processDalvikDetails;
    public String processStatus;
    public String processLimits;
    public String anrType;
    public String anrTrace;
    public List<String> logcatMain;
    public List<String> logcatEvent;
    public List<String> logcatSystem;
    public List<ImageInfo> imageInfo;
    public ThreadSimpleInfo threadSimpleInfo;
    public boolean isServiceAnr = false;//是否是service anr
    public boolean isBgColdStart = false;//是否是后台情况下，冷启动anr
    public boolean enterFirstActivity = false;//冷启动Anr时，是否进入了第一个Activity
    public String longMsgStack;
    public String longMsgNano;
    public String hostAbi;
    //报错所运行线程的CPU占用情况
    public String threadCpuUsage;
    public boolean useNewAnr;
    public List<ThreadInfo> otherThreads;
    public List<FDLeak> fdLeakList;
    public String processDetails;
    //memory信息
    public MemoryInfo memoryInfo;
    public String procMaps;
    public Map<String,Object> customInfo;
    public Map<String,String> tags;
    public boolean createTombstone;
    public String launchId;
    //FD句柄信息
    public FDInfo fdInfo;
    //存储信息
    public StorageInfo storageInfo;
    //机器档位信息
    public int deviceLevel;
    //卡顿信息
    public Map<String,String> slowMethodInfo;
    //内存异常信息
    public Map<String,Object> memoryExceptionInfo;
    //外层Java Exception列表
    public List<ErrorInfo> outerErrorInfoList;
    //Activity生命周期记录
    public List<ActivityLifecycle> activityLifecycle;

    /**
     * Puts one tag, creating the map on first use; a later put with the same key replaces the
     * earlier value. Any failure from the map is printed and swallowed, so the call does not
     * throw.
     */
    public void addTag(String key,String value){
        if(tags == null){
            tags = new HashMap<>();
        }
        try {
            tags.put(key,value);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Merges every entry of the given map. The target map is created even when the argument is
     * null or empty, so after this call tags is not null.
     */
    public void addTags(Map<String,String> tags){
        if(this.tags == null){
            this.tags = new HashMap<>();
        }
        if(tags != null && tags.size() > 0){
            try {
                this.tags.putAll(tags);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
}
