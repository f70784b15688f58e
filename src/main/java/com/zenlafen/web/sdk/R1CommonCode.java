package com.zenlafen.web.sdk;

public interface R1CommonCode {

    /**
     * 校验与安装 Code（0、200 段）
     */
    int CHECK_SUCCESS = 0;
    int INSTALL_SUCCESS = 200;
    int INSTALL_FAILED_NO_64BIT = 201;
    /**
     * 没有可安装的下载产物
     */
    int INSTALL_FAILED_NO_PRODUCT = 202;
    /**
     * 安装时 IO 锁定文件失败
     */
    int INSTALL_FAILED_IO_FILE_LOCK = 203;
    /**
     * 安装时文件被其他进程占用
     */
    int INSTALL_FAILED_FILE_LOCKED = 204;
    /**
     * 产物解压失败
     */
    int INSTALL_FAILED_PRODUCT_UNZIP = 205;
    /**
     * 产物文件 md5 校验失败
     */
    int INSTALL_FAILED_FILE_MD5 = 206;
    /**
     * 没有获取到模块配置
     */
    int INSTALL_FAILED_NO_CONFIG = 207;
    /**
     * core 包 md5 校验失败
     */
    int INSTALL_FAILED_CORE_PCK_MD5 = 208;
    int INSTALL_FAILED_UNZIP_RETRY = 209;

    /**
     * 下载 Code（100 段）
     */
    int DOWNLOAD_SUCCESS = 100;
    /**
     * 下载器出现问题
     */
    int DOWNLOAD_FAILED_DOWNLOADER_ISSUE = 101;
    /**
     * 重复下载
     */
    int DOWNLOAD_FAILED_DUPLICATE = 102;
    /**
     * 当前网络不是 Wi-Fi 网络
     */
    int DOWNLOAD_FAILED_NO_WIFI = 103;
    /**
     * 模块错误：没有获取到模块配置
     */
    int DOWNLOAD_FAILED_NO_CONFIG = 104;
    /**
     * 模块错误：未命中下载概率，不需要下载
     */
    int DOWNLOAD_FAILED_PROBABILITY = 105;
    /**
     * 模块错误：当前模块已经被禁用
     */
    int DOWNLOAD_FAILED_CORE_DISABLED = 106;
    /**
     * 模块错误：当前的产物无需更新
     */
    int DOWNLOAD_FAILED_NO_UPDATE = 107;
    /**
     * 模块错误：当前 Android SDK 版本不支持
     */
    int DOWNLOAD_FAILED_ANDROID_SDK_NOT_SUPPORT = 108;
    /**
     * 存储空间不足
     */
    int DOWNLOAD_FAILED_NO_SPACE = 109;
    /**
     * 当前设备不支持 64 位，不进行下载安装
     */
    int DOWNLOAD_FAILED_NO_64BIT = 110;
    /**
     * 下载文件时 IO 锁定文件失败
     */
    int DOWNLOAD_FAILED_IO_FILE_LOCK = 111;
    /**
     * 下载文件时文件已被锁定
     */
    int DOWNLOAD_FAILED_FILE_LOCKED = 112;
    /**
     * 获取不到下载器
     */
    int DOWNLOAD_FAILED_NO_DOWNLOADER = 113;
    /**
     * 当前的产物已经下载完成，不需要进行下载
     */
    int DOWNLOAD_SUCCESS_LOCAL_EXIST = 114;
    /**
     * 模块已被控制配置禁用
     */
    int DOWNLOAD_FAILED_CHECK_DISABLED_CONTROLLER = 115;
    /**
     * 下载链接为空
     */
    int DOWNLOAD_FAILED_EMPTY_URL = 116;
    /**
     * 初始化 Code（300 段）
     */
    int INIT_FAILED_DUPLICATE = 301;
    int INIT_FAILED_NO_CONTEXT = 302;
    int INIT_FAILED_NO_CONFIG = 303;
    int INIT_FAILED_CONFIG_DISABLE = 304;
    int INIT_FAILED_FORCE_SYSTEM = 305;
    int INIT_FAILED_NO_64BIT = 306;
    /**
     * 当前应用不在白名单中
     */
    int INIT_FAILED_NO_WITHE_PACKAGE = 307;
    /**
     * 模块未安装
     */
    int INIT_FAILED_NOT_INSTALL = 308;
    /**
     * 使用的模块已被控制配置禁用
     */
    int INIT_FAILED_DISABLED_CONTROLLER = 309;
    /**
     * 使用的模块版本低于最小模块版本
     */
    int INIT_FAILED_CORE_VERSION_TOO_LOW = 310;

    /**
     * 模块加载 Code（400 段）
     */
    int LOAD_SUCCESS = 400;
    int LOAD_FAILED_CHECK_DUPLICATE = 401;
    int LOAD_FAILED_CHECK_DISABLED_CONTROLLER = 402;
    int LOAD_FAILED_CHECK_ANDROID_SDK_NOT_SUPPORT = 403;
    int LOAD_FAILED_CHECK_NO_64BIT = 404;
    /**
     * 非 android 主线程初始化
     */
    int LOAD_FAILED_MAIN_THREAD = 405;
    int LOAD_FAILED_DUPLICATE = 406;
    /**
     * core 包未安装
     */
    int LOAD_FAILED_CORE_NOT_INSTALL = 407;
    /**
     * 加载 DEX 时出现的错误
     */
    int LOAD_FAILED_LOAD_DEX = 408;
    /**
     * 添加 assets 时出现的错误
     */
    int LOAD_FAILED_ADD_ASSETS = 409;
    /**
     * 加载动态库时出现的错误
     */
    int LOAD_FAILED_LOAD_LIBRARY = 410;
    /**
     * 未知错误
     */
    int LOAD_FAILED_UNKOWN = 411;

    /**
     * WebView Code（500 段）
     */
    int WEBVIEW_R1_WEBVIEW = 500;
    /**
     * 指定使用系统内核，不走独立内核的渲染流程
     */
    int WEBVIEW_FORCE_SYSTEM = 501;
    /**
     * 指定使用 R1 内核，但是创建失败
     */
    int WEBVIEW_R1_CREATE_ERROR = 502;

    /**
     * FileID 获取 Code（600 段）
     */
    int FILEID_TO_URL_SUCCESS = 600;
    int FILEID_TO_URL_FAILED = 601;
}
