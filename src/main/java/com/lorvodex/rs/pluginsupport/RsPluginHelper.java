/*
 * Keeps a per-plugin table of router and SPI entries and answers which plugin owns a given URI or
 * SPI interface; it also holds the bridge helper used for plugin loading. The single instance is
 * reached through getInstance. init installs a caller's bridge only once, while initTest may
 * replace it any number of times, and both then call initTable. Until a bridge is installed,
 * pluginBridgeHelper is this object, whose handlePlugin methods report failure with "this is
 * default!" and whose isPluginLoaded returns false. Most methods first ask PatchProxy whether to
 * take over the call, and a result marked supported replaces the normal body.
 */
package com.lorvodex.rs.pluginsupport;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.rs.pluginsupport.model.RouterModel;
import com.lorvodex.rs.pluginsupport.model.SpiModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RsPluginHelper implements IRsConfig, IPluginBridgeHelper {

    /**
     * Starts as this instance, so getPluginBridgeHelper never returns null. Only a non-null helper
     * passed to init or initTest replaces it.
     */
    private IPluginBridgeHelper pluginBridgeHelper = this;
    private static final String HOST_NAME = "host";
    /**
     * Set by the first init call and never reset. initTest neither reads nor sets it.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean(false);
    /**
     * Maps plugin name to its entries. addSpi and addRouter file null or empty names under
     * HOST_NAME, so the map never gets a "" or null key.
     */
    private final Map<String, RsPlugin> rsTable = new HashMap<>();

    /**
     * Per-plugin bucket. Both lists start empty and only grow, and duplicate entries are kept.
     */
    public static class RsPlugin {
        public ArrayList<RouterModel> routers = new ArrayList<>();
        public ArrayList<SpiModel> spies = new ArrayList<>();
    }

    /**
     * 单例持有者
     */
    public static class InnerClass {
        /**
         * Created when InnerClass is first initialized, which gives a lazy singleton without
         * explicit locking under JVM class-initialization rules.
         */
        public static final RsPluginHelper INSTANCE = new RsPluginHelper();
    }

    private RsPluginHelper() {
    }

    public static RsPluginHelper getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, RsPluginHelper.class, 26528);
        if (proxy.isSupported) {
            return (RsPluginHelper) proxy.result;
        }
        return InnerClass.INSTANCE;
    }

    /**
     * 默认实现：直接回调加载失败
     */
    @Override
    public void handlePlugin(String pluginName, IPluginStatusCallback callback) {
        // When proxyVoid2Para returns true the call was handled there and the default body is
        // skipped. A null callback is accepted, and the call then does nothing.
        if (PatchProxy.proxyVoid2Para(pluginName, callback, this, RsPluginHelper.class, 26530)) {
            return;
        }
        if (callback != null) {
            callback.onFail(pluginName, "this is default!");
        }
    }

    /**
     * Same default as the deprecated overload: a non-null listener receives onPluginLoadFail with
     * "this is default!", and context is not used.
     */
    @Override
    public void handlePlugin(String pluginName, Context context, IRouterPluginListener listener) {
        if (PatchProxy.proxyVoid3Para(pluginName, context, listener, this, RsPluginHelper.class, 26531)) {
            return;
        }
        if (listener != null) {
            listener.onPluginLoadFail(pluginName, "this is default!");
        }
    }

    @Override
    public boolean isPluginLoaded(String pluginName) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(pluginName, this, RsPluginHelper.class, 26529);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return false;
    }

    /**
     * getAndSet flips hasInit atomically, so only the first call ever installs a helper and builds
     * the table. Later calls return early even if the first one passed null, which leaves this
     * instance as the bridge.
     */
    public void init(IPluginBridgeHelper helper) {
        if (PatchProxy.proxyVoid1Para(helper, this, RsPluginHelper.class, 26532)) {
            return;
        }
        //非初次调用直接返回
        if (hasInit.getAndSet(true)) {
            return;
        }
        if (helper != null) {
            this.pluginBridgeHelper = helper;
        }
        initTable();
    }

    /**
     * Skips the hasInit check and leaves the flag untouched. It can therefore swap the bridge and
     * rerun initTable repeatedly, and a later init call still takes effect once.
     */
    public void initTest(IPluginBridgeHelper helper) {
        if (PatchProxy.proxyVoid1Para(helper, this, RsPluginHelper.class, 26533)) {
            return;
        }
        //不检查是否已初始化，每次调用都会替换
        if (helper != null) {
            this.pluginBridgeHelper = helper;
        }
        initTable();
    }

    private void initTable() {
    }

    public String getNonNull(String input) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(input, this, RsPluginHelper.class, 26570);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Maps null to "" and passes any other value through unchanged, so the key builders never
        // produce the text "null".
        return input == null ? "" : input;
    }

    /**
     * 生成 scheme@@host$$path 形式的路由 key
     */
    public String getStandardXRouterKey(String scheme, String host, String path) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(scheme, host, path, this, RsPluginHelper.class, 26567);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Builds a Uri from the three parts and hands it to the Uri overload. For scheme "app",
        // host "host" and path "/a" the key is "app@@host$$/a".
        return getStandardXRouterKey(new Uri.Builder().scheme(scheme).authority(host).path(path).build());
    }

    @NonNull
    public String getStandardXRouterKey(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(uri, this, RsPluginHelper.class, 26569);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null uri yields "@@$$", the same form as three empty parts.
        if (uri == null) {
            return "@@$$";
        }
        return getNonNull(uri.getScheme()) + "@@" + getNonNull(uri.getHost()) + "$$" + getNonNull(uri.getPath());
    }

    /**
     * 去掉动态匹配的部分，只保留 scheme://host/path
     */
    public static String getTargetRouterKey(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(uri, null, RsPluginHelper.class, 26575);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String path = uri.getPath();
        if (path != null && path.length() != 0) {
            if (path.charAt(0) != '/') {
                path = "/" + path;
            }
            return uri.getScheme() + "://" + uri.getHost() + path;
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    private void addSpi(String pluginName, SpiModel spiModel) {
        if (PatchProxy.proxyVoid2Para(pluginName, spiModel, this, RsPluginHelper.class, 26574)) {
            return;
        }
        // Null or empty names fall back to HOST_NAME, so entries without a plugin name are grouped
        // under the host. The bucket is created on first use, so each name maps to exactly one
        // RsPlugin.
        if ("".equals(pluginName) || pluginName == null) {
            pluginName = HOST_NAME;
        }
        RsPlugin rsPlugin = rsTable.get(pluginName);
        if (rsPlugin == null) {
            rsPlugin = new RsPlugin();
            rsTable.put(pluginName, rsPlugin);
        }
        rsPlugin.spies.add(spiModel);
    }

    /**
     * Same get-or-create logic as addSpi, but the entry is added to the routers list.
     */
    private void addRouter(String pluginName, RouterModel routerModel) {
        if (PatchProxy.proxyVoid2Para(pluginName, routerModel, this, RsPluginHelper.class, 26572)) {
            return;
        }
        if ("".equals(pluginName) || pluginName == null) {
            pluginName = HOST_NAME;
        }
        RsPlugin rsPlugin = rsTable.get(pluginName);
        if (rsPlugin == null) {
            rsPlugin = new RsPlugin();
            rsTable.put(pluginName, rsPlugin);
        }
        rsPlugin.routers.add(routerModel);
    }

    public boolean isAPlugin(String pluginName) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(pluginName, this, RsPluginHelper.class, 26559);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Looks up the name as given, with no HOST_NAME fallback, so "" and null return false even
        // when host entries exist.
        return rsTable.containsKey(pluginName);
    }

    @Nullable
    public String queryPluginNameByUri(Uri uri, UriMatcher matcher) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(uri, matcher, this, RsPluginHelper.class, 26561);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (uri == null) {
            return null;
        }
        String matchUri = getTargetRouterKey(uri);
        // Scans every plugin and every router, and returns the key of the first plugin with an
        // entry that matcher accepts. HashMap iteration order is unspecified, so when two plugins
        // match, which one is returned is not fixed. matcher must be non-null once the table holds
        // routers. The result is null when nothing matches or the table is empty.
        Iterator<Map.Entry<String, RsPlugin>> iterator = rsTable.entrySet().iterator();
        while (true) {
            // Reset for each plugin, so a match in one plugin is not carried into the next.
            String str = null;
            if (!iterator.hasNext()) {
                return null;
            }
            Map.Entry<String, RsPlugin> entry = iterator.next();
            Iterator<RouterModel> it = entry.getValue().routers.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (matcher.isMatchUri(matchUri, it.next().uri)) {
                        str = entry.getKey();
                        break;
                    }
                } else {
                    break;
                }
            }
            if (str != null) {
                return str;
            }
        }
    }

    /**
     * Treats null and "" as the same alias, so ("", null) counts as equal. Otherwise a non-null
     * key is compared with equals, and a null key paired with a non-empty val is unequal.
     */
    private boolean isEqualsElias(String key, String val) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, val, this, RsPluginHelper.class, 26565);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(val)) {
            return true;
        }
        if (key == null) {
            return false;
        }
        return key.equals(val);
    }

    @Nullable
    public String queryPluginNameBySpi(String interfaceName, String alias) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(interfaceName, alias, this, RsPluginHelper.class, 26563);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null alias becomes "", which through isEqualsElias matches SPI entries whose alias is
        // null or empty.
        if (alias == null) {
            alias = "";
        }
        // Returns the first plugin holding an SpiModel whose interfaces contain interfaceName and
        // whose alias matches, or null if there is none. As with the URI lookup, which of several
        // matching plugins is returned follows HashMap order.
        Iterator<Map.Entry<String, RsPlugin>> iterator = rsTable.entrySet().iterator();
        String pluginName = null;
        while (iterator.hasNext()) {
            Map.Entry<String, RsPlugin> entry = iterator.next();
            Iterator<SpiModel> it = entry.getValue().spies.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SpiModel spiModel = it.next();
                if (spiModel.interfaces.contains(interfaceName) && isEqualsElias(alias, spiModel.alias)) {
                    pluginName = entry.getKey();
                    break;
                }
            }
            if (pluginName != null) {
                break;
            }
        }
        return pluginName;
    }

    /**
     * Returns the helper installed by init or initTest, or this instance if none was installed.
     */
    public IPluginBridgeHelper getPluginBridgeHelper() {
        return this.pluginBridgeHelper;
    }
}
