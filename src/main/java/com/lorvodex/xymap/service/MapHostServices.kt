package com.lorvodex.xymap.service

/**
 * host 通过该容器注入所有服务能力。
 * 必填能力声明为非空。
 */
public data class MapHostServices(
    val permissionService: PermissionService,
    val imageLoaderService: ImageLoaderService,
    val dialogService: DialogService,
    val userInfoService: UserInfoService,
    val navigationService: NavigationService,
    val trackClientService: TrackClientService? = null,
    val trackUploadService: TrackUploadService? = null,
)
