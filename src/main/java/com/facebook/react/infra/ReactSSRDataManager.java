/*
 * Process-wide store reached through the static instance, holding three name-keyed maps: strings,
 * arbitrary objects and lists of UISequenceData. Each put replaces any earlier value stored under
 * that name, and lookups of an unknown name return null. popObject reads and deletes an object in
 * one call, so a second pop of the same name yields null. None of the maps are synchronized.
 */
package com.facebook.react.infra;

import java.util.ArrayList;
import java.util.HashMap;

public class ReactSSRDataManager {

  public static ReactSSRDataManager instance = new ReactSSRDataManager();

  public HashMap<String, ArrayList<UISequenceData>> sequenceDataMap = new HashMap<String, ArrayList<UISequenceData>>();

  public HashMap<String, String> stringData = new HashMap<>();

  public HashMap<String, Object> objectData = new HashMap<>();

  public Object popObject(String name) {
    Object object = objectData.get(name);
    objectData.remove(name);
    return object;
  }

  public static ReactSSRDataManager getInstance() {
    return instance;
  }

  public String getString(String name) {
    return stringData.get(name);
  }

  public ArrayList<UISequenceData> getSequenceData(String name) {
    return sequenceDataMap.get(name);
  }

  public void removeString(String name) {
    stringData.remove(name);
  }

  public void removeObject(String name) {
    objectData.remove(name);
  }

  public void removeSequenceData(String name) {
    sequenceDataMap.remove(name);
  }

  public void putString(String name, String data) {
    stringData.put(name, data);
  }

  /**
   * HashMap stores the list reference itself, so later changes the caller makes to that list show
   * up in getSequenceData.
   */
  public void putSequenceData(String name, ArrayList<UISequenceData> uiSequenceData) {
    sequenceDataMap.put(name, uiSequenceData);
  }
}
