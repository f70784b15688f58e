/*
 * Static helpers that read device facts (Android ID, IMEI, model name, root and ADB state,
 * location state, ABIs, OS brand, MAC address) and derive a persistent device identifier. Several
 * results are cached in static fields on first read, so later calls return the first value even if
 * the device state changes. getDeviceId(Context) builds a UUID from the Android ID, falls back to
 * the IMEI and then to a random UUID, and stores it in shared preferences so it survives restarts.
 * Every static method first calls PatchProxy with its own numeric key and, when the result
 * isSupported, returns that result instead of running its body.
 */
package com.qualenex.common.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.XYUtilsCenter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 设备信息相关工具类
 */
public class DeviceUtils {

  /**
   * Process-wide device UUID, set once by getDeviceId(Context) under the class lock; it stays null
   * until the first call with a non-null context.
   */
  private static UUID uuid;
  /**
   * Cache shared by getAndroidID and getAndroidId(Context): whichever succeeds first fixes the
   * value for both, and a null read leaves it null so the next call asks Settings again.
   */
  private static String mAndroidId = null;
  /**
   * Cached IMEI; an empty value lets getIMEIId try again, but HAS_PRICAVY_DEVICE_ID still blocks a
   * second telephony query.
   */
  private static String mIMEIId = null;
  private static String mSecureIMEI = null;
  private static String mDeviceName = null;
  /**
   * Set after the telephony service has been queried once, even if that query returned null, so
   * the IMEI is read from the system at most once per process.
   */
  private static boolean HAS_PRICAVY_DEVICE_ID = false;
  private static boolean HAS_PRICAVY_SECURE_DEVICE_ID = false;
  private static String macAddress = null;
  private static String macAddressMore = null;
  /**
   * Cached clipboard result; it is non-null after any lookup that reaches the end, so later calls
   * skip the clipboard, while a missing clipboard service returns early and leaves it null.
   */
  private static String semPasteboardParam = null;
  // osName
  private static String osName = "unknown";

  /**
   * 设备类信息工具
   * <p>
   * 构造器私有
   */
  private DeviceUtils() {
    // Throws so that even reflective construction fails; the class offers only static methods.
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  /**
   * 首字母变大写
   * @param s
   * @return
   */
  private static String capitalize(String s) {

    // Gives PatchProxy the first chance to answer with this method's key; a supported result
    // replaces the body, and the same pattern opens every method below.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(s, null, DeviceUtils.class, 14941);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }

    // Null, empty or whitespace-only input gives "", e.g. "  " becomes "".
    if (TextUtils.isEmpty(s) || s.trim().length() == 0) {
      return "";
    }
    char first = s.charAt(0);
    // Only the first character changes: "samsung" becomes "Samsung", while "Pixel" is returned
    // unchanged.
    return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
  }

  /**
   * android id
   * @return String
   */
  @SuppressLint("HardwareIds")
  public static String getAndroidID() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14951);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // Read through the app-wide context from XYUtilsCenter; a null answer is not stored as a
    // value, so the next call reads Settings again.
    if (mAndroidId == null) {
      mAndroidId = Settings.Secure.getString(XYUtilsCenter.getApp().getContentResolver(),
          Settings.Secure.ANDROID_ID);
    }

    // Callers never receive null; a missing ID becomes "".
    return mAndroidId == null ? "" : mAndroidId;
  }

  /**
   * Same lookup as getAndroidID but through the given context; because both fill mAndroidId, the
   * first successful caller decides the value the other one returns.
   */
  @SuppressLint("HardwareIds")
  public static String getAndroidId(Context context) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 14945);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    if (mAndroidId == null) {
      mAndroidId = Settings.Secure.getString(context.getContentResolver(),
              Settings.Secure.ANDROID_ID);
    }

    return mAndroidId == null ? "" : mAndroidId;
  }

  /**
   * 获取设备uuid
   * <p>需权限： {@link Manifest.permission#READ_PHONE_STATE}</p>
   *
   * @return String
   */
  public static String getDeviceId() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14929);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // Uses the application context, so both getDeviceId overloads return the same persisted UUID
    // string.
    return getDeviceId(XYUtilsCenter.getApp());
  }

  /**
   * 获取设备名称
   *
   * @return String mDeviceName
   */
  public static String getDeviceName() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14940);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }

    if (mDeviceName != null) {
      return mDeviceName;
    }
    String manufacturer = Build.MANUFACTURER;
    if (manufacturer == null) {
      manufacturer = "";
    }
    String model = Build.MODEL;
    if (model == null) {
      model = "";
    }
    // When the model already begins with the maker name it is used alone, e.g. "Google" and
    // "Google Pixel" give "Google Pixel"; otherwise "xiaomi" and "MI2SC" give "Xiaomi MI2SC". The
    // match is case-sensitive, and an empty manufacturer always matches, so only the model is
    // used.
    if (model.startsWith(manufacturer)) {
      mDeviceName = capitalize(model);
    } else {
      mDeviceName = capitalize(manufacturer) + " " + model;
    }
    return mDeviceName;
  }

  /**
   * 获取IMEI号
   * <p>需要权限{@link Manifest.permission#READ_PHONE_STATE}</p>
   *
   * @param context 上下文
   * @return IMEI号
   */
  @SuppressLint("MissingPermission")
  public static String getIMEIId(Context context) {

    PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 14933);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }

    // A null context gives "" without touching the cache.
    if (context == null) {
      return "";
    }
    // Android 10 及以上不再读取不可重置的设备标识，直接返回空串
    if (DeviceUtils.isQOrHigher()) {
      return "";
    }
    // Queries the system only when nothing is cached, READ_PHONE_STATE is granted and the
    // telephony service has not been asked before.
    if (TextUtils.isEmpty(mIMEIId)) {
      try {
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
          TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          if (telephonyManager != null && !HAS_PRICAVY_DEVICE_ID) {
            // getImei is used from API 26 (O) upward; older releases use getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              mIMEIId = telephonyManager.getImei();
            } else {
              mIMEIId = telephonyManager.getDeviceId();
            }
            // Marked done even when the read returned null, so later calls return "" without
            // asking again.
            HAS_PRICAVY_DEVICE_ID = true;
          }
        }
      } catch (Exception e) {
        // Any failure is printed and the method falls through to return the cached value or "".
        e.printStackTrace();
      }
    }
    return mIMEIId != null ? mIMEIId : "";

  }

  //============================Internal=================================

  private static boolean isQOrHigher() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14938);
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }
    // True from API 29 upward, the first level above P.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
  }

  /**
   * 确定是否已授予指定权限
   *
   * @param context    上下文
   * @param permission 运行时权限
   * @return true 已授予权限
   */
  private static boolean permissionGranted(@NonNull Context context, @NonNull String permission) {

    PatchProxyResult proxyResult = PatchProxy.proxy2Para(context, permission, null, DeviceUtils.class, 14944);
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }

    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 获取设备是否ROOT
   *
   * @return is rooted
   */
  public static boolean isDeviceRooted() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14947);
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }
    String su = "su";
    String[] locations = { "/system/bin/",
        "/system/xbin/",
        "/sbin/",
        "/system/sd/xbin/",
        "/system/bin/failsafe/",
        "/data/local/xbin/",
        "/data/local/bin/",
        "/data/local/" };
    // Reports root as soon as an su file exists in any listed directory; a device with no su in
    // these paths gives false.
    for (String location : locations) {
      if (new File(location + su).exists()) {
        return true;
      }
    }
    return false;
  }

  /**
   * 判断GPS是否开启
   *
   * @param context 上下文
   * @return true-是开启，false-未开启
   */
  public static final boolean isGpsOPen(Context context) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 14946);
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }

    //如果为空，无法获取定位服务，返回false
    if (context == null) {
      return false;
    }
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    boolean gpsProviders = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean netWorkProviders = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    //如果GPS信号或者网络信号其中一个开启，则表示定位功能开启
    if (gpsProviders || netWorkProviders) {
      return true;
    }
    return false;
  }

  /**
   * 获取设备是否使用ADB调试
   *
   * @return is adb enabled
   */
  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static boolean isAdbEnabled() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14948);
    if (proxyResult.isSupported) {
      return (boolean) proxyResult.result;
    }
    // Reads ADB_ENABLED with a default of 0 when the key is absent, so any positive value counts
    // as enabled.
    return Settings.Secure.getInt(XYUtilsCenter.getApp().getContentResolver(),
            Settings.Global.ADB_ENABLED, 0) > 0;
  }

  /**
   * 获取设备唯一标识，生成后保存在本地
   *
   * @param context 上下文
   * @return 设备唯一标识
   */
  public static String getDeviceId(Context context) {

    PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 14930);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }

    // Without a context, returns the fixed string "unknow" and caches nothing.
    if (context == null) {
      return "unknow";
    }
    // Double-checked locking: the outer test skips the lock once uuid is set, and the inner test
    // stops two threads that both saw null from generating different ids.
    if (uuid == null) {
      synchronized (DeviceUtils.class) {
        if (uuid == null) {
          SharedPreferences sharePre = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
          // A stored id wins, so the value stays stable across restarts as long as the preference
          // file remains.
          String id = sharePre.getString(PREFS_DEVICE_ID, null);
          if (id != null) {
            uuid = UUID.fromString(id);
          } else {
            String androidId = getAndroidId(context);
            try {
              // androidId 可能为空，为这个值9774d56d682e549c，或者是(8765432101234567, 0000000000000000)
              if (!TextUtils.isEmpty(androidId)
                      && !"9774d56d682e549c".equals(androidId)
                      && !"8765432101234567".equals(androidId)
                      && !"0000000000000000".equals(androidId)) {
                // Name-based UUID from the UTF-8 bytes, so the same Android ID always maps to the
                // same UUID.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
              } else {
                // imei
                String imei = getIMEIId(context);
                // Falls back to the IMEI, which getIMEIId returns empty on API 29 and later or
                // without permission, so such devices end up with a random UUID unless the Android
                // ID was usable.
                if (!TextUtils.isEmpty(imei) && !TextUtils.equals(imei, "unknow")) {
                  uuid = UUID.nameUUIDFromBytes(imei.getBytes("utf8"));
                }
              }
            } catch (UnsupportedEncodingException e) {
              // ignored
            }

            // Random UUID when neither source produced one; persisting it below keeps it stable
            // afterwards.
            if (uuid == null) {
              uuid = UUID.randomUUID();
            }
            // apply writes asynchronously, but the static uuid already holds the value, so this
            // process does not depend on the write finishing.
            sharePre.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
          }
        }
      }
    }
    // uuid is non-null here: it came from the preferences, an identifier or randomUUID.
    return uuid.toString();
  }

  /**
   * Preference file and key that hold the persisted id; changing either makes existing installs
   * generate a new id.
   */
  private static final String PREFS_FILE = "pre_device.xml";
  private static final String PREFS_DEVICE_ID = "device_id";

  /**
   * 获取设备CPU_ABI,即CPU指令集
   *
   * @return CPU_ABIS
   */
  public static String[] getABIs() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14961);
    if (proxyResult.isSupported) {
      return (String[]) proxyResult.result;
    }
    // Array of ABIs supported by the device, most preferred first.
    return Build.SUPPORTED_ABIS;
  }

  /**
   * 获取设备厂商
   * <p>如Xiaomi</p>
   *
   * @return 设备厂商
   */
  public static String getManufacturer() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14959);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    return Build.MANUFACTURER;
  }

  /**
   * 获取设备型号
   * <p>如MI2SC</p>
   *
   * @return 设备型号
   */
  public static String getModel() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14960);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    return Build.MODEL;
  }

  /**
   * 获取当前手机API等级
   * <p>eg: 19 , 23</p>
   *
   * @return 当前手机API等级
   */
  public static int getSDKVersionCode() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14950);
    if (proxyResult.isSupported) {
      return (int) proxyResult.result;
    }
    return Build.VERSION.SDK_INT;
  }

  /**
   * 设备的sdkVersionName
   *
   * @return
   */
  public static String getSDKVersionName() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14949);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    return Build.VERSION.RELEASE;
  }


  /**
   * Formats the hardware address of the interface named wlan0 (case-insensitive) as two-digit
   * lower-case hex pairs with a colon after each; e.g. bytes 0A 1B 2C 3D 4E 5F build
   * "0a:1b:2c:3d:4e:5f:", and the substring drops the trailing colon.
   */
  private static String getMacAddressByNetworkInterface() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14954);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }

    try {
      Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
      while (nis.hasMoreElements()) {
        NetworkInterface ni = nis.nextElement();
        if (ni != null && ni.getName().equalsIgnoreCase("wlan0")) {
          byte[] macBytes = ni.getHardwareAddress();
          if (macBytes != null && macBytes.length > 0) {
            StringBuilder res1 = new StringBuilder();
            for (byte b : macBytes) {
              res1.append(String.format("%02x:", b));
            }
            return res1.substring(0, res1.length() - 1);
          }
        }
      }
    } catch (Exception e) {
    }
    // Returned when no wlan0 interface with an address is found or an exception occurs.
    return "02:00:00:00:00:00";
  }

  /**
   * Finds the interface that owns the address chosen by getInetAddress and formats its hardware
   * address the same way as the wlan0 lookup.
   */
  private static String getMacAddressByInetAddress() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14957);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }

    try {
      InetAddress inetAddress = getInetAddress();
      if (inetAddress != null) {
        NetworkInterface ni = NetworkInterface.getByInetAddress(inetAddress);
        if (ni != null) {
          byte[] macBytes = ni.getHardwareAddress();
          if (macBytes != null && macBytes.length > 0) {
            StringBuilder res1 = new StringBuilder();
            for (byte b : macBytes) {
              res1.append(String.format("%02x:", b));
            }
            return res1.substring(0, res1.length() - 1);
          }
        }
      }
    } catch (Exception e) {
    }
    return "02:00:00:00:00:00";
  }

  /**
   * Asks the Wi-Fi service for the current connection's MAC and returns whatever WifiInfo reports;
   * the fixed fallback covers a missing service, missing info or an exception.
   */
  @SuppressLint({"HardwareIds", "MissingPermission", "WifiManagerLeak"})
  private static String getMacAddressByWifiInfo() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14953);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }

    try {
      final WifiManager wifi = (WifiManager) XYUtilsCenter.getApp().getSystemService(Context.WIFI_SERVICE);
      if (wifi != null) {
        final WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
          return info.getMacAddress();
        }
      }
    } catch (Exception e) {
    }
    return "02:00:00:00:00:00";
  }

  private static InetAddress getInetAddress() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14958);
    if (proxyResult.isSupported) {
      return (InetAddress) proxyResult.result;
    }

    try {
      Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
      while (enNetI.hasMoreElements()) {
        NetworkInterface netI = enNetI.nextElement();
        // Skips interfaces that are down and returns the first non-loopback address whose text has
        // no colon, which excludes IPv6 addresses; null when none exists or enumeration fails.
        if (!netI.isUp()) continue;
        Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
        while (enumIpAddr.hasMoreElements()) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(':') < 0) {
            return inetAddress;
          }
        }
      }
    } catch (SocketException e) {
    }
    return null;
  }
  /**
   * 获取剪切板中的参数，读取后清空剪切板
   *
   * @param context 上下文
   */
  public static String getSemPasteboardParam(Context context) {

    PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, null, DeviceUtils.class, 14926);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // The cached value, including "", is returned without reading the clipboard again.
    if (semPasteboardParam != null) {
      return semPasteboardParam;
    }

    try {
      ClipboardManager cm = (ClipboardManager) context.getSystemService(Context
          .CLIPBOARD_SERVICE);
      if (cm == null) {
        return "";
      }
      ClipData cData = cm.getPrimaryClip();
      if (cData != null) {
        int cc = cData.getItemCount();
        if (cc > 0) {
          // Only the first clip item is examined.
          ClipData.Item item = cData.getItemAt(0);
          if (item.getText() != null) {
            String temp = item.getText().toString().trim();
            // Accepts only trimmed text of exactly 64 characters that starts with this fixed
            // 32-character prefix; anything else leaves the clipboard untouched and the result
            // empty.
            if (temp.length() == 64 && temp.startsWith("677e2163cbeed74442e2247e57577098")) {
              semPasteboardParam = temp;
              // Replaces the primary clip with an empty plain-text clip so the matched value
              // cannot be picked up again.
              ClipData clipData = ClipData.newPlainText(null, null);
              cm.setPrimaryClip(clipData);
            }
          }
        }
      }
    } catch (Exception e) {
    }
    // Stores "" when nothing matched, so later calls skip the clipboard read.
    if (semPasteboardParam == null) {
      semPasteboardParam = "";
    }
    return semPasteboardParam;
  }

  public static String getOSName() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, DeviceUtils.class, 14962);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // Resolved once: after the first call osName holds either the reflected brand or "android".
    if (osName.equals("unknown")) {
      try {
        // Calls the static getOsBrand on the BuildEx class by reflection; any failure, including a
        // missing class, sets "android".
        Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
        Method osBrand = buildExClass.getMethod("getOsBrand");
        osBrand.setAccessible(true);
        osName = (String) osBrand.invoke(null);
      } catch (Exception e) {
        osName = "android";
      }
    }
    return osName;
  }
}
