/*
 * Parses a JSON string into a SingleThreadPoolDowngradeConfig with Gson's JsonReader. fromJson
 * filters out null and the text "null", and readSingleThreadPoolDowngradeConfig then reads one
 * object and maps four known keys onto setters. Each method returns PatchProxy's result instead
 * when it is supported.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lorvodex.redjson.core.IRedJsonAdapter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;
import java.io.StringReader;

public class SingleThreadPoolDowngradeConfigRedJsonAdapter
    implements IRedJsonAdapter<SingleThreadPoolDowngradeConfig> {

  public SingleThreadPoolDowngradeConfig readSingleThreadPoolDowngradeConfig(JsonReader in)
      throws IOException {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(in, this,
        SingleThreadPoolDowngradeConfigRedJsonAdapter.class, 43230);
    if (proxyResult.isSupported) {
      return (SingleThreadPoolDowngradeConfig) proxyResult.result;
    } else {
      if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          return null;
      }

      // Missing keys keep the config's constructor defaults; if a key repeats, the later value
      // overwrites the earlier one.
      SingleThreadPoolDowngradeConfig __resultForAndroid = new SingleThreadPoolDowngradeConfig();
      in.beginObject();
      while (in.hasNext()) {
          String name = in.nextName();
          switch (name) {
              case "enable_downgrade":
                  __resultForAndroid.setEnableDowngrade(in.nextBoolean());
                  break;
              case "decrease_level_when_downgrade":
                  __resultForAndroid.setDecreaseLevelWhenDowngrade(in.nextInt());
                  break;
              case "downgrade_keep_alive_time_in_second":
                  // Read as a long, so a value past int range such as 3000000000 is accepted here,
                  // while nextInt on the other numeric keys throws for it.
                  __resultForAndroid.setDowngradeKeepAliveTimeInSecond(in.nextLong());
                  break;
              case "downgrade_queue_size":
                  __resultForAndroid.setDowngradeQueueSize(in.nextInt());
                  break;
              default:
                  // Unrecognised keys are skipped along with their whole value, nested structures
                  // included.
                  in.skipValue();
          }
      }
      in.endObject();

      return __resultForAndroid;
    }
  }

  @Override public SingleThreadPoolDowngradeConfig fromJson(String json)
      throws IOException {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(json, this,
        SingleThreadPoolDowngradeConfigRedJsonAdapter.class, 43229);
    if (proxyResult.isSupported) {
      return (SingleThreadPoolDowngradeConfig) proxyResult.result;
    } else {
      // Null and the exact text "null" return null without building a reader; any other text goes
      // through the reader.
      if (json != null && !"null".equals(json)) {
          JsonReader jsonReader = new JsonReader(new StringReader(json));
          SingleThreadPoolDowngradeConfig object = readSingleThreadPoolDowngradeConfig(jsonReader);
          jsonReader.close();
          return object;
      }
    }

    return null;
  }
}
