/*
 * Fills a service registry map with bindings from service interfaces to their implementations, one
 * register call per binding, all inside load. Each binding is built by ServiceStore.createMeta
 * from four things: the implementation's Class, a newly constructed instance of its matching proxy
 * class, a string and an int. That result is then handed, along with the interface Class and the
 * caller's map, to the register method inherited from MetaLoader. Implementations are only named
 * by Class literal here, and load constructs nothing but the proxy objects. Several interfaces get
 * more than one binding, and load returns nothing, so its only effect is whatever register does
 * with the shared map.
 */
package com.lorvodex.spi.loader;

import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService;
import android.lorvodex.com.spi.dots_agent_page.IDotsRouteService;
import android.lorvodex.com.spi.dots_agent_page.IDotsService;

import com.qualenex.common.account.spi.LogoutCallback;
import com.qualenex.diandian.nordador.gateway.spi.INordaDorPageService;
import com.qualenex.diandian.reactnative.DotsRNViewContainerProxy;
import com.qualenex.diandian.spi.DependencyProxyImpl;
import com.qualenex.diandian.spi.DevToolProxyImpl;
import com.qualenex.diandian.spi.DotUserInfoProviderImpl;
import com.qualenex.diandian.spi.DotsSpiProviderImpl;
import com.qualenex.diandian.spi.IDevToolProxy;
import com.qualenex.diandian.spi.IDotsSpiProvider;
import com.qualenex.diandian.spi.LogoutCallbackImpl;
import com.qualenex.diandian.spi.RouterProxyImpl;
import com.lorvodex.batman.api.IPushService;
import com.lorvodex.batman.honor.HonorPushService;
import com.lorvodex.batman.huawei.HuaweiPushService;
import com.lorvodex.batman.oppo.OppoPushService;
import com.lorvodex.batman.vivo.VivoPushService;
import com.lorvodex.batman.xiaomi.MiPushService;
import com.lorvodex.business_framework.android.activity.IActivityInnerComponentFactory;
import com.lorvodex.business_framework.android.activity.innerComponents.ActionModeActivityComponentFactory;
import com.lorvodex.business_framework.android.activity.innerComponents.AndroidQBugFixActivityComponentFactory;
import com.lorvodex.business_framework.android.activity.innerComponents.FinishActivityComponentFactory;
import com.lorvodex.business_framework.android.activity.innerComponents.SkinActivityComponentFactory;
import com.lorvodex.dot_agent_page.spi_iml.DotsAccountUserServiceImpl;
import com.lorvodex.dot_agent_page.spi_iml.NordaDorPageServiceImpl;
import com.lorvodex.dot_agent_page.spi_iml.DotsImagePreviewServiceImpl;
import com.lorvodex.dot_agent_page.spi_iml.DotsRouteServiceImpl;
import com.lorvodex.dot_agent_page.spi_iml.DotsUserServiceImpl;
import com.lorvodex.dots.spi_impl.DotsServiceImpl;
import com.lorvodex.fortuna.transport.factory.ITransportChannelFactory;
import com.lorvodex.fortuna.transport.mock.MockTransportFactory;
import com.lorvodex.lbs.q.spi.LBSProxyImpl;
import com.lorvodex.lbs.spi.ILBSProxy;
import com.lorvodex.push.spi.RouterProxy;
import com.lorvodex.redmap.basepoimap.interfaces.IDependencyProxy;
import com.lorvodex.redmap.spi.IUserService;
import com.lorvodex.rn.bridge.requestpreload.XhsRequestPreload;
import com.lorvodex.rn.spi.IRNInstanceDebugManager;
import com.lorvodex.rn.spi.IRNInstanceManager;
import com.lorvodex.rn.spi.IRNManager;
import com.lorvodex.rn.spi.IRNRequestPreload;
import com.lorvodex.rn.spi.IRNViewContainerProxy;
import com.lorvodex.rn.spi.IReactNonBlockViewInterface;
import com.lorvodex.rn.spi.IRnModelSimpleSp;
import com.lorvodex.rn.spi.IRnProxy;
import com.lorvodex.rn.spi.ISSRPreRequest;
import com.lorvodex.rn.spi.ReactBundleProxy;
import com.lorvodex.rn.spi.manager.IXYReactBundleManager;
import com.lorvodex.rn.spi.rnads.IRnAdsProxy;
import com.lorvodex.spi.proxy.com_qualenex_diandian_reactnative_DotsRNViewContainerProxy;
import com.lorvodex.spi.proxy.com_qualenex_diandian_spi_DependencyProxyImpl;
import com.lorvodex.spi.proxy.com_qualenex_diandian_spi_DevToolProxyImpl;
import com.lorvodex.spi.proxy.com_qualenex_diandian_spi_DotUserInfoProviderImpl;
import com.lorvodex.spi.proxy.com_qualenex_diandian_spi_DotsSpiProviderImpl;
import com.lorvodex.spi.proxy.com_qualenex_diandian_spi_LogoutCallbackImpl;
import com.lorvodex.spi.proxy.com_qualenex_diandian_spi_RouterProxyImpl;
import com.lorvodex.spi.proxy.com_lorvodex_batman_honor_HonorPushService;
import com.lorvodex.spi.proxy.com_lorvodex_batman_huawei_HuaweiPushService;
import com.lorvodex.spi.proxy.com_lorvodex_batman_oppo_OppoPushService;
import com.lorvodex.spi.proxy.com_lorvodex_batman_vivo_VivoPushService;
import com.lorvodex.spi.proxy.com_lorvodex_batman_xiaomi_MiPushService;
import com.lorvodex.spi.proxy.com_lorvodex_business_framework_android_activity_innerComponents_ActionModeActivityComponentFactory;
import com.lorvodex.spi.proxy.com_lorvodex_business_framework_android_activity_innerComponents_AndroidQBugFixActivityComponentFactory;
import com.lorvodex.spi.proxy.com_lorvodex_business_framework_android_activity_innerComponents_FinishActivityComponentFactory;
import com.lorvodex.spi.proxy.com_lorvodex_business_framework_android_activity_innerComponents_SkinActivityComponentFactory;
import com.lorvodex.spi.proxy.com_lorvodex_dot_agent_page_spi_iml_DotsAccountUserServiceImpl;
import com.lorvodex.spi.proxy.com_lorvodex_dot_agent_page_spi_iml_NordaDorPageServiceImpl;
import com.lorvodex.spi.proxy.com_lorvodex_dot_agent_page_spi_iml_DotsImagePreviewServiceImpl;
import com.lorvodex.spi.proxy.com_lorvodex_dot_agent_page_spi_iml_DotsRouteServiceImpl;
import com.lorvodex.spi.proxy.com_lorvodex_dot_agent_page_spi_iml_DotsUserServiceImpl;
import com.lorvodex.spi.proxy.com_lorvodex_dots_spi_impl_DotsServiceImpl;
import com.lorvodex.spi.proxy.com_lorvodex_fortuna_transport_mock_MockTransportFactory;
import com.lorvodex.spi.proxy.com_lorvodex_lbs_q_spi_LBSProxyImpl;
import com.lorvodex.spi.proxy.com_lorvodex_rn_bridge_requestpreload_XhsRequestPreload;
import com.lorvodex.spi.proxy.com_lorvodex_xhs_v2_album_Album;
import com.lorvodex.spi.proxy.com_lorvodex_xhs_v2_album_AlbumUtilsApi;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_container_RNViewContainerImpl;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_container_ReactViewNonBlockManager;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_engine_XhsRNInstanceManager;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_engine_XhsRNManager;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_engine_debug_XhsRNInstanceDebugManager;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_resource_ReactBundleManager;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_spi_IAbsRnProxyImpl;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_spi_ReactBundleProxyImpl;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_spi_SSRPreRequestImpl;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_spi_XhsRnSpiImpl;
import com.lorvodex.spi.proxy.com_lorvodex_xhsreactnative_util_RnModelSimpleSpImpl;
import com.lorvodex.spi.service.data.MetaLoader;
import com.lorvodex.spi.service.data.ServiceStore;
import com.lorvodex.xhs.v2.album.Album;
import com.lorvodex.xhs.v2.album.AlbumUtilsApi;
import com.lorvodex.xhs.v2.album.api.IAlbum;
import com.lorvodex.xhs.v2.album.util.IAlbumUtilsApi;
import com.lorvodex.xhsreactnative.container.RNViewContainerImpl;
import com.lorvodex.xhsreactnative.container.ReactViewNonBlockManager;
import com.lorvodex.xhsreactnative.engine.XhsRNInstanceManager;
import com.lorvodex.xhsreactnative.engine.XhsRNManager;
import com.lorvodex.xhsreactnative.engine.debug.XhsRNInstanceDebugManager;
import com.lorvodex.xhsreactnative.resource.ReactBundleManager;
import com.lorvodex.xhsreactnative.spi.IAbsRnProxyImpl;
import com.lorvodex.xhsreactnative.spi.ReactBundleProxyImpl;
import com.lorvodex.xhsreactnative.spi.SSRPreRequestImpl;
import com.lorvodex.xhsreactnative.spi.XhsRnSpiImpl;
import com.lorvodex.xhsreactnative.util.RnModelSimpleSpImpl;

import java.util.Map;

/**
 * Subclass of MetaLoader whose only member is the load override; it keeps no fields, so all state
 * lives in the map passed to load.
 */
public class ServiceMetaLoader extends MetaLoader {

    /**
     * The parameter is a raw Map, so no key or value types are checked at compile time; load never
     * reads or replaces it and only forwards it to every register call. Each call to load builds a
     * new, separate set of proxy instances.
     */
    @Override
    public void load(Map map) {
        // Each meta pairs the implementation class with an instance of the proxy class named after
        // the implementation's full name, with dots turned into underscores. For example,
        // com.lorvodex.xhs.v2.album.Album pairs with com_lorvodex_xhs_v2_album_Album. Moving or
        // renaming an implementation means updating its proxy name and both imports together.
        register(IAlbum.class,
                ServiceStore.createMeta(Album.class, new com_lorvodex_xhs_v2_album_Album(), "", 2),
                map
        );
        // Same shape as the IAlbum binding above: empty string and 2. Only the key, the
        // implementation class and its proxy change between the two calls.
        register(IAlbumUtilsApi.class,
                ServiceStore.createMeta(AlbumUtilsApi.class, new com_lorvodex_xhs_v2_album_AlbumUtilsApi(), "", 2),
                map
        );
        // The key comes from the android.lorvodex.com.spi package while the implementation and its
        // proxy come from com.lorvodex.dots.spi_impl, so a key and its implementation need not
        // share a package.
        register(IDotsService.class,
                ServiceStore.createMeta(DotsServiceImpl.class, new com_lorvodex_dots_spi_impl_DotsServiceImpl(), "", 2),
                map
        );
        // First of five IPushService bindings in a row. They share the key and the int, and differ
        // only in implementation, proxy and string, which is a different word for each: vivo,
        // oppo, honor, huawei and mi.
        register(IPushService.class,
                ServiceStore.createMeta(VivoPushService.class, new com_lorvodex_batman_vivo_VivoPushService(), "vivo", 2),
                map
        );
        register(IPushService.class,
                ServiceStore.createMeta(OppoPushService.class, new com_lorvodex_batman_oppo_OppoPushService(), "oppo", 2),
                map
        );
        // Honor's proxy follows the batman.honor package, giving
        // com_lorvodex_batman_honor_HonorPushService, and its string matches that package segment.
        register(IPushService.class,
                ServiceStore.createMeta(HonorPushService.class, new com_lorvodex_batman_honor_HonorPushService(), "honor", 2),
                map
        );
        register(IPushService.class,
                ServiceStore.createMeta(HuaweiPushService.class, new com_lorvodex_batman_huawei_HuaweiPushService(), "huawei", 2),
                map
        );
        // Here the string is mi while the package segment is xiaomi, and the proxy name follows
        // the package: com_lorvodex_batman_xiaomi_MiPushService. The string is written by hand and
        // is not derived from the package.
        register(IPushService.class,
                ServiceStore.createMeta(MiPushService.class, new com_lorvodex_batman_xiaomi_MiPushService(), "mi", 2),
                map
        );
        // This and the next five bindings take implementations from com.qualenex.diandian.spi.
        // Their proxies still live in com.lorvodex.spi.proxy, named after the implementation's
        // full name, e.g. com_qualenex_diandian_spi_DevToolProxyImpl.
        register(IDevToolProxy.class,
                ServiceStore.createMeta(DevToolProxyImpl.class, new com_qualenex_diandian_spi_DevToolProxyImpl(), "", 2),
                map
        );
        register(IDependencyProxy.class,
                ServiceStore.createMeta(DependencyProxyImpl.class, new com_qualenex_diandian_spi_DependencyProxyImpl(), "", 2),
                map
        );
        register(IDotsSpiProvider.class,
                ServiceStore.createMeta(DotsSpiProviderImpl.class, new com_qualenex_diandian_spi_DotsSpiProviderImpl(), "", 2),
                map
        );
        // This key is the imported com.lorvodex.redmap.spi IUserService, the first of the three
        // same-named keys. Its implementation name, DotUserInfoProviderImpl, does not echo the
        // interface name.
        register(IUserService.class,
                ServiceStore.createMeta(DotUserInfoProviderImpl.class, new com_qualenex_diandian_spi_DotUserInfoProviderImpl(), "", 2),
                map
        );
        register(LogoutCallback.class,
                ServiceStore.createMeta(LogoutCallbackImpl.class, new com_qualenex_diandian_spi_LogoutCallbackImpl(), "", 2),
                map
        );
        register(RouterProxy.class,
                ServiceStore.createMeta(RouterProxyImpl.class, new com_qualenex_diandian_spi_RouterProxyImpl(), "", 2),
                map
        );
        register(ILBSProxy.class,
                ServiceStore.createMeta(LBSProxyImpl.class, new com_lorvodex_lbs_q_spi_LBSProxyImpl(), "", 2),
                map
        );
        // One of only two bindings that pass 0 instead of 2 as the last argument; the other is
        // ISSRPreRequest further down. Nothing in load reads this number, so its effect is decided
        // inside createMeta.
        register(IRNViewContainerProxy.class,
                ServiceStore.createMeta(RNViewContainerImpl.class, new com_lorvodex_xhsreactnative_container_RNViewContainerImpl(), "", 0),
                map
        );
        register(IReactNonBlockViewInterface.class,
                ServiceStore.createMeta(ReactViewNonBlockManager.class, new com_lorvodex_xhsreactnative_container_ReactViewNonBlockManager(), "", 2),
                map
        );
        // XhsRequestPreload is imported from com.lorvodex.rn.bridge.requestpreload, unlike the
        // other React Native implementations from com.lorvodex.xhsreactnative. Its proxy name
        // therefore starts with com_lorvodex_rn_bridge.
        register(IRNRequestPreload.class,
                ServiceStore.createMeta(XhsRequestPreload.class, new com_lorvodex_rn_bridge_requestpreload_XhsRequestPreload(), "", 2),
                map
        );
        register(IRNInstanceManager.class,
                ServiceStore.createMeta(XhsRNInstanceManager.class, new com_lorvodex_xhsreactnative_engine_XhsRNInstanceManager(), "", 2),
                map
        );
        register(IRNManager.class,
                ServiceStore.createMeta(XhsRNManager.class, new com_lorvodex_xhsreactnative_engine_XhsRNManager(), "", 2),
                map
        );
        // IRNInstanceDebugManager and IRNInstanceManager are separate keys bound to separate
        // classes: XhsRNInstanceDebugManager from the engine.debug package and
        // XhsRNInstanceManager from engine.
        register(IRNInstanceDebugManager.class,
                ServiceStore.createMeta(XhsRNInstanceDebugManager.class, new com_lorvodex_xhsreactnative_engine_debug_XhsRNInstanceDebugManager(), "", 2),
                map
        );
        // The key name IXYReactBundleManager and the implementation name ReactBundleManager
        // differ. ReactBundleProxy, bound a few calls below to ReactBundleProxyImpl, is an
        // unrelated key.
        register(IXYReactBundleManager.class,
                ServiceStore.createMeta(ReactBundleManager.class, new com_lorvodex_xhsreactnative_resource_ReactBundleManager(), "", 2),
                map
        );
        // The implementation is named IAbsRnProxyImpl but is bound to IRnAdsProxy, not IRnProxy.
        // IRnProxy is bound to XhsRnSpiImpl a few calls later, so keep these two keys apart when
        // editing.
        register(IRnAdsProxy.class,
                ServiceStore.createMeta(IAbsRnProxyImpl.class, new com_lorvodex_xhsreactnative_spi_IAbsRnProxyImpl(), "", 2),
                map
        );
        register(ReactBundleProxy.class,
                ServiceStore.createMeta(ReactBundleProxyImpl.class, new com_lorvodex_xhsreactnative_spi_ReactBundleProxyImpl(), "", 2),
                map
        );
        // The second and last binding with 0 as the last argument, matching RNViewContainerImpl
        // above; every other binding in load passes 2.
        register(ISSRPreRequest.class,
                ServiceStore.createMeta(SSRPreRequestImpl.class, new com_lorvodex_xhsreactnative_spi_SSRPreRequestImpl(), "", 0),
                map
        );
        register(IRnProxy.class,
                ServiceStore.createMeta(XhsRnSpiImpl.class, new com_lorvodex_xhsreactnative_spi_XhsRnSpiImpl(), "", 2),
                map
        );
        // Apart from the push and activity component factory bindings, this is the only one with a
        // non-empty string, mock. It is also the only ITransportChannelFactory binding in load.
        register(ITransportChannelFactory.class,
                ServiceStore.createMeta(MockTransportFactory.class, new com_lorvodex_fortuna_transport_mock_MockTransportFactory(), "mock", 2),
                map
        );
        register(IRnModelSimpleSp.class,
                ServiceStore.createMeta(RnModelSimpleSpImpl.class, new com_lorvodex_xhsreactnative_util_RnModelSimpleSpImpl(), "", 2),
                map
        );
        // The spi_iml package spelling is part of the proxy names for this binding and the next
        // four, so it must be copied exactly when adding or moving one.
        register(INordaDorPageService.class,
                ServiceStore.createMeta(NordaDorPageServiceImpl.class, new com_lorvodex_dot_agent_page_spi_iml_NordaDorPageServiceImpl(), "", 2),
                map
        );
        // Key from android.lorvodex.com.spi.dots_agent_page, while the implementation sits in
        // com.lorvodex.dot_agent_page.spi_iml; the proxy name follows the implementation's
        // package, not the key's.
        register(IDotsImagePreviewService.class,
                ServiceStore.createMeta(DotsImagePreviewServiceImpl.class, new com_lorvodex_dot_agent_page_spi_iml_DotsImagePreviewServiceImpl(), "", 2),
                map
        );
        register(IDotsRouteService.class,
                ServiceStore.createMeta(DotsRouteServiceImpl.class, new com_lorvodex_dot_agent_page_spi_iml_DotsRouteServiceImpl(), "", 2),
                map
        );
        // Three different interfaces named IUserService are bound in this method: the imported one
        // from com.lorvodex.redmap.spi, this gateway one, and the account one below. Only one can be
        // imported, so the other two are written with full package names. Each is a separate key,
        // and shortening either to the simple name would refer to the imported redmap interface
        // instead.
        register(com.qualenex.diandian.nordador.gateway.IUserService.class,
                ServiceStore.createMeta(DotsUserServiceImpl.class, new com_lorvodex_dot_agent_page_spi_iml_DotsUserServiceImpl(), "", 2),
                map
        );
        // The account IUserService key. Its implementation, DotsAccountUserServiceImpl, is
        // distinct from DotsUserServiceImpl, bound to the gateway IUserService just above, so each
        // of the three IUserService keys gets its own implementation and proxy.
        register(android.lorvodex.com.spi.account.IUserService.class,
                ServiceStore.createMeta(DotsAccountUserServiceImpl.class, new com_lorvodex_dot_agent_page_spi_iml_DotsAccountUserServiceImpl(), "", 2),
                map
        );
        // First of four IActivityInnerComponentFactory bindings. For these the string is the
        // implementation's simple class name, AndroidQBugFixActivityComponentFactory here, so
        // renaming a factory class leaves this string unchanged unless it is edited too.
        register(IActivityInnerComponentFactory.class,
                ServiceStore.createMeta(AndroidQBugFixActivityComponentFactory.class, new com_lorvodex_business_framework_android_activity_innerComponents_AndroidQBugFixActivityComponentFactory(), "AndroidQBugFixActivityComponentFactory", 2),
                map
        );
        // Same key as the factory binding above; only the class, its proxy and the string
        // SkinActivityComponentFactory differ.
        register(IActivityInnerComponentFactory.class,
                ServiceStore.createMeta(SkinActivityComponentFactory.class, new com_lorvodex_business_framework_android_activity_innerComponents_SkinActivityComponentFactory(), "SkinActivityComponentFactory", 2),
                map
        );
        // Third factory binding, with the string FinishActivityComponentFactory matching the
        // class's simple name.
        register(IActivityInnerComponentFactory.class,
                ServiceStore.createMeta(FinishActivityComponentFactory.class, new com_lorvodex_business_framework_android_activity_innerComponents_FinishActivityComponentFactory(), "FinishActivityComponentFactory", 2),
                map
        );
        // Last factory binding. The four factory strings are all different, as are the five push
        // strings, so no two bindings under one key share both key and string.
        register(IActivityInnerComponentFactory.class,
                ServiceStore.createMeta(ActionModeActivityComponentFactory.class, new com_lorvodex_business_framework_android_activity_innerComponents_ActionModeActivityComponentFactory(), "ActionModeActivityComponentFactory", 2),
                map
        );
        // This is not the IRNViewContainerProxy imported from com.lorvodex.rn.spi, which
        // RNViewContainerImpl is bound to earlier. This one lives in android.lorvodex.com.spi.rn, so
        // the two registrations use different Class objects as keys.
        register(android.lorvodex.com.spi.rn.IRNViewContainerProxy.class,
                ServiceStore.createMeta(DotsRNViewContainerProxy.class, new com_qualenex_diandian_reactnative_DotsRNViewContainerProxy(), "", 2),
                map
        );
    }
}
