/*
 * Compares intercepted UIManager calls with recorded UISequenceData. matchInterceptor checks the
 * method name, the argument count and each argument through isEqualValue, which compares numbers
 * by truncated int value, strings by equals and lists element by element, and treats any two maps
 * as equal. When the call is createView and the two property maps differ, it queues an updateView
 * carrying only width and height through UIManagerForkMembers. The converter helpers accept both
 * plain Java collections and React's ReadableArray and ReadableMap.
 */
package com.facebook.react.infra;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerForkMembers;
import com.facebook.react.uimanager.UIManagerModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class UISequenceOperationHelper {
  public static boolean isNumber(Object obj) {
    // Only these four boxed types count as numbers; a Short or Byte fails every branch of
    // isEqualValue and compares unequal.
    return obj instanceof Integer || obj instanceof Double || obj instanceof Float || obj instanceof Long;
  }

  public static boolean isArrayLike(Object obj) {
    return obj instanceof ArrayList || obj instanceof ReadableArray;
  }

  public static boolean isMapLike(Object obj) {
    return obj instanceof Map || obj instanceof ReadableMap;
  }

  public static Integer asInteger(Object obj) {
    if (obj instanceof Integer) {
      return (Integer) obj;
    }
    // Double and Float are truncated toward zero (2.9 becomes 2), and a Long keeps only its low 32
    // bits.
    if (obj instanceof Double) {
      return ((Double) obj).intValue();
    }
    if (obj instanceof Float) {
      return ((Float) obj).intValue();
    }
    if (obj instanceof Long) {
      return ((Long) obj).intValue();
    }
    return null;
  }

  public static ArrayList asArrayList(Object obj) {
    if (obj instanceof ArrayList) {
      return (ArrayList) obj;
    }
    if (obj instanceof ReadableArray) {
      // A ReadableArray is converted into a new ArrayList, so later changes to the result do not
      // reach the source.
      return ((ReadableArray) obj).toArrayList();
    }
    return null;
  }

  public static boolean isListEqual(ArrayList leftArr, ArrayList rightArr) {
    int argsIndex;
    if (leftArr.size() != rightArr.size()) {
      return false;
    } else {
      for (argsIndex = 0; argsIndex < leftArr.size(); ++argsIndex) {
        Object leftItem = leftArr.get(argsIndex);
        Object rightItem = rightArr.get(argsIndex);
        // Elements are compared with equals rather than isEqualValue, so Integer 1 and Double 1.0
        // differ inside a list. Two nulls match, and null lists throw.
        if ((leftItem == null && rightItem != null) || (leftItem != null && !leftItem.equals(rightItem))) {
          return false;
        }
      }
      return true;
    }
  }

  public static Map asMap(Object obj) {
    if (obj instanceof Map) {
      return (Map)obj;
    }
    if (obj instanceof ReadableMap) {
      return ((ReadableMap) obj).toHashMap();
    }
    return null;
  }

  public static boolean isMapEqual(Map leftMap, Map rightMap) {
    // Equal sizes plus every left key present on the right mean the two key sets match; values are
    // compared with equals.
    if (leftMap.size() != rightMap.size()) {
      return false;
    }
    Set<Map.Entry<Object, Object>> entrySet = leftMap.entrySet();
    for (Map.Entry<Object, Object> stringObjectEntry : entrySet) {
      Object key = stringObjectEntry.getKey();
      Object value = stringObjectEntry.getValue();
      if (!rightMap.containsKey(key)) {
        return false;
      } else {
        Object rightValue = rightMap.get(key);
        if ((value == null && rightValue != null) || (value != null && !value.equals(rightValue))) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * 列表内的值是否相等
   * @param leftValue 左边值
   * @param rightValue 右边值
   */
  public static boolean isEqualValue(Object leftValue, Object rightValue) {
    // 都是数字类型
    if (isNumber(leftValue) && isNumber(rightValue)) {
      // Example: 3 and 3.7 both become 3 and match, and so do Long 5 and Integer 5.
      Integer leftInt = asInteger(leftValue);
      Integer rightInt = asInteger(rightValue);
      return leftInt.equals(rightInt);
    }
    // 都是字符串
    if (leftValue instanceof String && rightValue instanceof String) {
      // A string compared with a number falls through every branch and ends up unequal.
      return leftValue.equals(rightValue);
    }
    // 都是数组类型
    if (isArrayLike(leftValue) && isArrayLike(rightValue)) {
      ArrayList leftList = asArrayList(leftValue);
      ArrayList rightList = asArrayList(rightValue);
      return isListEqual(leftList, rightList);
    }
    // 都是Map类型时视为相等，属性差异由 createView 的处理补发 updateView
    return isMapLike(leftValue) && isMapLike(rightValue);
  }

  // 获取当前方法参数中，类型为int的参数
  public static int getViewTag(Method method, Object[] args) {
    // Returns the Integer at each method's fixed argument position and -1 for any other name; a
    // non-Integer there throws ClassCastException.
    String methodName = method.getName();
    switch (methodName) {
      case "createView":
        return (Integer)args[2];
      case "setChildren":
        return (Integer)args[0];
      case "manageChildren":
        return (Integer)args[0];
      case "updateView":
        return (Integer)args[0];
    }
    return -1;
  }

  public static void enqueueViewUpdate(Map beforeProps, Map afterProps, Object rootTag, Object tag, UIManagerModule uiManagerModule, int batchId) {
    // An update is queued only when the recorded and live props differ.
    boolean isPropsEqual = isMapEqual(beforeProps, afterProps);
    if (!isPropsEqual) {
      ArrayList<Object> updateArgs = new ArrayList<>();
      // The update arguments are, in order, rootTag, tag and the props map.
      updateArgs.add(rootTag);
      updateArgs.add(tag);
      Object viewWidthProps = afterProps.get("width");
      Object viewHeightProps = afterProps.get("height");
      WritableNativeMap viewPropsMap = new WritableNativeMap();
      if (viewWidthProps != null) {
        // Only width and height are copied, and only as Double or String; any other key or type is
        // left out even when it caused the difference.
        if (viewWidthProps instanceof Double) {
          viewPropsMap.putDouble("width", ((Double) viewWidthProps).doubleValue());
        }
        if (viewWidthProps instanceof String) {
          viewPropsMap.putString("width", (String) viewWidthProps);
        }
      }
      if (viewHeightProps != null) {
        if (viewHeightProps instanceof Double) {
          viewPropsMap.putDouble("height", ((Double) viewHeightProps).doubleValue());
        }
        if (viewHeightProps instanceof String) {
          viewPropsMap.putString("height", (String) viewHeightProps);
        }
      }
      updateArgs.add(viewPropsMap);
      UISequenceData newUiSequenceData = new UISequenceData("updateView", updateArgs);
      UIManagerForkMembers.addUpdateUISequenceData(uiManagerModule, newUiSequenceData, batchId);
    }
  }

  // 判断拦截到的方法调用是否与预存的序列数据一致；createView 的属性不同时补发 updateView
  public static boolean matchInterceptor(UISequenceData data, InterceptorMethod method, int batchId, UIManagerModule uiManagerModule) {
    try {
      Object[] methodArgs = method.args;
      String methodName = method.name;

      // Null data, a different name, null arguments or a count mismatch all fall through and
      // return false.
      if (data != null && data.type.equals(methodName) && methodArgs != null && methodArgs.length == data.args.size()) {
        for (int i = 0; i < methodArgs.length; i++) {
          if (!isEqualValue(methodArgs[i], data.args.get(i))) {
            return false;
          }
        }

        if ("createView".equals(methodName)) {
          int dataArgsSize = data.args.size();
          // The props map sits at index 3 and may be absent on either side.
          Object beforePropsObj = dataArgsSize > 3 ? data.args.get(3) :  null;
          Object afterPropsObj = methodArgs.length > 3 ? methodArgs[3] :  null;

          // If either side has no map-like props, nothing more is compared and the call still
          // counts as a match.
          if (!isMapLike(beforePropsObj) || !isMapLike(afterPropsObj)) {
            return true;
          }

          Map beforeProps = asMap(beforePropsObj);
          Map afterProps = asMap(afterPropsObj);
          // The update targets the live call's first two arguments.
          Object rootTag = methodArgs[0];
          Object tag = methodArgs[1];
          enqueueViewUpdate(beforeProps, afterProps, rootTag, tag, uiManagerModule, batchId);
        }
        return true;
      }
    } catch (Exception e) {

    }

    return false;
  }
}
